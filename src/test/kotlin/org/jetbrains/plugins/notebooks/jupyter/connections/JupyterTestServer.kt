package org.jetbrains.plugins.notebooks.jupyter.connections

import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler

/** A Jupyter notebook server of Debian's python3-notebook on 127.0.0.1, for one test class; [close] stops it. */
class JupyterTestServer(val token: String = "t0k", val port: Int = ServerSocket(0).use { it.localPort }) : AutoCloseable {
  // The notebook directory handed to the server; server.log is written here too, and the startup
  // check reads it when it fails.
  val root: Path = Files.createTempDirectory("jupyter-test")
  val uri: URI = URI("http://127.0.0.1:$port/")
  // port_retries=0 makes the server fail rather than move to another port, so uri always names the
  // port it listens on; stdout and stderr both go to server.log.
  private val process: Process = ProcessBuilder(
    "/usr/bin/python3", "-m", "notebook", "--no-browser", "--allow-root", "--ip=127.0.0.1", "--port=$port",
    "--NotebookApp.port_retries=0", "--NotebookApp.token=$token", "--notebook-dir=$root",
  ).redirectErrorStream(true).redirectOutput(root.resolve("server.log").toFile()).start()

  init {
    // Startup may take up to 60 000 ms; every probe between polls is 200 ms apart.
    val deadline = System.currentTimeMillis() + 60_000
    while (!answers()) {
      // The check runs only after a failed probe, so a server that answers is never rejected; a
      // dead process or a passed deadline throws IllegalStateException carrying the log.
      check(process.isAlive && System.currentTimeMillis() < deadline) { "The notebook server did not start: " + Files.readString(root.resolve("server.log")) }
      Thread.sleep(200)
    }
  }

  // Any IOException, such as a refused connection or the 500 ms connect timeout, counts as not
  // ready; only a 200 from the api endpoint counts as ready.
  private fun answers(): Boolean = try {
    (uri.resolve("api").toURL().openConnection() as HttpURLConnection).run { connectTimeout = 500; responseCode == 200 }
  }
  catch (e: java.io.IOException) {
    false
  }

  /**
   * A project of one module in a fresh temp folder, with the notebook [name] of these code cells (kernel python3) and the
   * module connected to this server: the project and the notebook's local file.
   */
  fun notebookProject(name: String, vararg cells: String): Pair<ProjectImpl, VirtualFile> {
    // Each call gets its own folder, so projects of different tests share no files.
    val dir = Files.createTempDirectory("jupyter-project")
    Files.writeString(dir.resolve("notebooks.iml"), "<module/>")
    val notebook = dir.resolve(name)
    // Writes an nbformat 4.5 notebook with kernelspec python3; every given string becomes one code
    // cell with no outputs and a null execution_count.
    Files.writeString(notebook, ObjectMapper().writeValueAsString(mapOf(
      "nbformat" to 4, "nbformat_minor" to 5, "metadata" to mapOf("kernelspec" to mapOf("name" to "python3", "display_name" to "Python 3")),
      "cells" to cells.map { mapOf("cell_type" to "code", "metadata" to emptyMap<String, Any>(), "source" to it, "outputs" to emptyList<Any>(), "execution_count" to null) })))
    val project = ProjectImpl(dir.toFile(), ApplicationManager.getApplication().plugin)
    // single() throws unless the project has exactly one module; that module is pointed at this
    // server's uri and token and marked local.
    JupyterConnectionParametersSettings.getInstance(project).setConnectionParametersForModule(
      ModuleManager.getInstance(project).modules.single(), ConfiguredServerJupyterModuleConnectionSettings(uri, JupyterNotebookAuthHandler(token), isLocal = true))
    // The !! throws if the local file system cannot find the notebook just written.
    return project to LocalFileSystem.getInstance().findFileByPath(notebook.toString())!!
  }

  override fun close() {
    // waitFor blocks until the process has exited, so the server is gone when close returns.
    process.destroy()
    process.waitFor()
  }
}
