package org.jetbrains.plugins.notebooks.jupyter.remote.vfs

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.vfs.VirtualFileManager
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterTestServer
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemoteLocalRootManager
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class JupyterRemoteFileSystemTest {
  @Test
  fun `a server's files are browsed, opened, edited, saved, renamed and deleted through the remote file system`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    // The local root is set before the server starts and before any remote file is touched.
    JupyterRemoteLocalRootManager.updateLocalRoot(Files.createTempDirectory("remote-root"))
    // The port is fixed because it is part of the authority and URLs used below.
    JupyterTestServer(port = 18912).use { server ->
      Files.createDirectories(server.root.resolve("work"))
      Files.writeString(server.root.resolve("work/notes.txt"), "first line\n")
      Files.writeString(server.root.resolve("a.ipynb"), """{"cells": [], "metadata": {}, "nbformat": 4, "nbformat_minor": 5}""")
      val project = ProjectImpl(Files.createTempDirectory("remote").toFile(), plugin)
      // The project is added to the open projects before the server is registered in its settings.
      ProjectManager.getInstance().openProjects += project
      JupyterConnectionParametersSettings.getInstance(project)
        .addRemoteServer(ConfiguredServerJupyterModuleConnectionSettings(server.uri, JupyterNotebookAuthHandler(server.token)))

      // The authority is host and port, and must match the server's port.
      val root = JupyterRemoteFileSystem.getInstance().getOrCreateAuthorityDirectory("127.0.0.1:18912")
      // The listing is sorted by name and also shows the server's own log file.
      assertEquals(listOf("a.ipynb", "server.log", "work"), root.children.map { it.name })
      val file = root.findChild("work")!!.findChild("notes.txt")!!
      // Resolving the URL yields the same VirtualFile that the walk found.
      assertEquals(file, VirtualFileManager.getInstance().findFileByUrl("jupyter-remote://127.0.0.1:18912/work/notes.txt"))

      val document = FileDocumentManager.getInstance().getDocument(file)!!
      assertEquals("first line\n", document.text)
      document.insertString(0, "edited ")
      // Saving pushes the document through the remote file system to the server's file.
      FileDocumentManager.getInstance().saveAllDocuments()
      assertEquals("edited first line\n", Files.readString(server.root.resolve("work/notes.txt")))

      // A notebook goes up as a notebook: the server keeps it in its own layout.
      val notebook = root.findChild("a.ipynb")!!
      // The regex tolerates spaces around the colon and swaps the empty cell list for one markdown
      // cell; since the server rewrites the notebook in its own layout, only the cell's text is
      // checked.
      notebook.setBinaryContent(String(notebook.contentsToByteArray()).replace(Regex("\"cells\" *: *\\[]"), "\"cells\": [{\"cell_type\": \"markdown\", \"metadata\": {}, \"source\": \"# Hi\"}]").toByteArray())
      assertEquals(true, Files.readString(server.root.resolve("a.ipynb")).contains("# Hi"))

      file.rename(this, "renamed.txt")
      // The same file object now reports the new URL.
      assertEquals("jupyter-remote://127.0.0.1:18912/work/renamed.txt", file.url)
      assertEquals("edited first line\n", Files.readString(server.root.resolve("work/renamed.txt")))
      // Deleting the directory removes it and its contents on the server, and the cached listing
      // drops it too.
      root.findChild("work")!!.delete(this)
      assertFalse(Files.exists(server.root.resolve("work")))
      assertEquals(listOf("a.ipynb", "server.log"), root.children.map { it.name })
    }
  }
}
