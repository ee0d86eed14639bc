package org.jetbrains.plugins.notebooks.jupyter.connections

import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path

/** A Jupyter notebook server of Debian's python3-notebook on 127.0.0.1, for one test class; [close] stops it. */
class JupyterTestServer(val token: String = "t0k", val port: Int = ServerSocket(0).use { it.localPort }) : AutoCloseable {
  val root: Path = Files.createTempDirectory("jupyter-test")
  val uri: URI = URI("http://127.0.0.1:$port/")
  private val process: Process = ProcessBuilder(
    "/usr/bin/python3", "-m", "notebook", "--no-browser", "--allow-root", "--ip=127.0.0.1", "--port=$port",
    "--NotebookApp.port_retries=0", "--NotebookApp.token=$token", "--notebook-dir=$root",
  ).redirectErrorStream(true).redirectOutput(root.resolve("server.log").toFile()).start()

  init {
    val deadline = System.currentTimeMillis() + 60_000
    while (!answers()) {
      check(process.isAlive && System.currentTimeMillis() < deadline) { "The notebook server did not start: " + Files.readString(root.resolve("server.log")) }
      Thread.sleep(200)
    }
  }

  private fun answers(): Boolean = try {
    (uri.resolve("api").toURL().openConnection() as HttpURLConnection).run { connectTimeout = 500; responseCode == 200 }
  }
  catch (e: java.io.IOException) {
    false
  }

  override fun close() {
    process.destroy()
    process.waitFor()
  }
}
