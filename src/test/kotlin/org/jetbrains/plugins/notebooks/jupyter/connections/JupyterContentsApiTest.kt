/*
 * Tests the Jupyter contents API against a test server: a directory is created, then binary files,
 * text files and notebooks are written, read, listed, renamed, copied and deleted, and both the
 * API listing and the server's folder on disk must agree. One server serves every test in the
 * class.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.DirectoryModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.FileModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.NotebookModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.getFileNode
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class JupyterContentsApiTest {
  companion object {
    private lateinit var server: JupyterTestServer

    @JvmStatic
    @BeforeAll
    fun startServer() {
      ApplicationManager.setApplication(Application(PluginDescriptor(JupyterContentsApiTest::class.java.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
      server = JupyterTestServer()
    }

    @JvmStatic
    @AfterAll
    fun stopServer() = server.close()
  }

  @Test
  fun `files and notebooks are written, listed, read, renamed, copied and deleted on the server, and listings follow`() {
    // Connects straight to the server's URI with token authentication.
    val parameters = JupyterConnectionParameters(JupyterConnectionParameters.Location.Direct(server.uri), authHandler = JupyterNotebookAuthHandler(server.token))
    val api = JupyterServers.getInstance().getServer(parameters).client.fileContentsApi
    api.createDirectory("work")
    // Lists the directory with its content requested, as sorted names, so order on the server does
    // not matter.
    fun listing() = (api.getFileNode("work", true) as DirectoryModel).content!!.map { it.name }.sorted()
    assertEquals(emptyList(), listing())

    // A negative byte goes into the binary file too, to check that the raw bytes come back
    // unchanged.
    api.fileWriter("work/data.bin").use { it.write(byteArrayOf(0, 1, 2, -1)) }
    // The non-ASCII letter checks that the text comes back with the same encoding.
    api.fileWriter("work/hello.txt").use { it.write("héllo\n".toByteArray()) }
    val notebook = jackson.readTree("""{"cells":[],"metadata":{},"nbformat":4,"nbformat_minor":5}""") as ObjectNode
    api.writeNotebook("work/a.ipynb", notebook)
    assertEquals(listOf("a.ipynb", "data.bin", "hello.txt"), listing())
    assertEquals(listOf(0, 1, 2, -1), (api.getFileNode("work/data.bin", true) as FileModel).content!!.toList().map { it.toInt() })
    assertEquals("héllo\n", String((api.getFileNode("work/hello.txt", true) as FileModel).content!!))
    // A notebook is read back as parsed JSON, so fields can be read straight from its content.
    assertEquals(4, (api.getFileNode("work/a.ipynb", true) as NotebookModel).content!!["nbformat"].asInt())

    api.rename("work/hello.txt", "work/renamed.txt")
    // Copying into the same folder gives the copy the name `a-Copy1.ipynb`.
    api.copy("work/a.ipynb", "work")
    api.delete("work/data.bin")
    assertEquals(listOf("a-Copy1.ipynb", "a.ipynb", "renamed.txt"), listing())
    // The server's folder on disk must match the API listing; names starting with a dot are left
    // out before comparing.
    assertEquals(listOf("a-Copy1.ipynb", "a.ipynb", "renamed.txt"), Files.list(server.root.resolve("work")).map { it.fileName.toString() }.filter { !it.startsWith(".") }.sorted().toList())
  }
}
