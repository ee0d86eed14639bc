/*
 * UI tests of the add-server dialog and the kernel chooser against one JupyterTestServer shared by
 * the class. DialogWrapper.answer and fills are global and decide how each dialog closes and which
 * labelled field receives which text, so tests set them and reset them in finally. Each test opens
 * its own temporary project through openNotebook. The first test waits for the background
 * discoverer to add the server's folder as a module. The second reads the chooser popup through
 * reflection and checks the kernelspec saved to disk.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.vfs.VirtualFileManager
import java.io.File
import java.nio.file.Files
import javax.swing.JPanel
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterTestServer
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.getJupyterServer
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterKernelManagementAction
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll

class JupyterServerDialogsTest {
  companion object {
    /**
     * Started once in startServer and closed in stopServer, so both tests talk to the same process
     * and token.
     */
    private lateinit var server: JupyterTestServer
    private lateinit var plugin: PluginDescriptor

    @JvmStatic
    @BeforeAll
    fun startServer() {
      plugin = PluginDescriptor(JupyterServerDialogsTest::class.java.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
      ApplicationManager.setApplication(Application(plugin))
      server = JupyterTestServer()
      // The interpreter with which the server discoverer lists the running servers.
      com.intellij.openapi.projectRoots.ProjectJdkTable.getInstance().addJdk(
        com.intellij.openapi.projectRoots.impl.ProjectJdkImpl("Python 3", com.jetbrains.python.sdk.PythonSdkType.getInstance(), "/usr/bin/python3"))
    }

    @JvmStatic
    @AfterAll
    fun stopServer() = server.close()
  }

  /**
   * The notebook's kernelspec names "other", unlike the server's kernel, so a saved choice of
   * python3 is visible in the file. nb.iml gives the project exactly one module.
   */
  private fun openNotebook(): Pair<ProjectImpl, EditorImpl> {
    val dir = Files.createTempDirectory("dialogs").toFile()
    File(dir, "nb.iml").writeText("<module/>")
    File(dir, "k.ipynb").writeText("""{"cells": [{"cell_type": "code", "execution_count": null, "id": "c1", "metadata": {}, "outputs": [], "source": ["1"]}],
      "metadata": {"kernelspec": {"display_name": "Other", "language": "python", "name": "other"}}, "nbformat": 4, "nbformat_minor": 5}""")
    val project = ProjectImpl(dir, plugin)
    val file = VirtualFileManager.getInstance().findFileByUrl("notebook://${dir.path}/k.ipynb")!!
    return project to EditorImpl(FileDocumentManager.getInstance().getDocument(file) as DocumentEx, project, file)
  }

  @Test
  fun `the add-server dialog connects the folder of the server of the typed URL, and a malformed URL or one of no server is refused`() {
    val (project, editor) = openNotebook()
    // The context answers only the editor key; any other data key gets null.
    val context = DataContext { if (it == CommonDataKeys.EDITOR.name) editor else null }
    val settings = JupyterConnectionParametersSettings.getInstance(project)
    DialogWrapper.answer = "OK"
    try {
      val printed = java.io.ByteArrayOutputStream()
      val out = System.out
      System.setOut(java.io.PrintStream(printed, true))
      try {
        // Each pair names a field label and the text typed into it.
        DialogWrapper.fills = listOf("Connect by URL" to "", "Server URL:" to "not a url")
        ActionManager.getInstance().getAction("AddRemoteJupyter")!!.actionPerformed(AnActionEvent(project, context))
      }
      finally {
        System.setOut(out)
      }
      kotlin.test.assertContains(printed.toString(), "error: The URL is malformed: Illegal character in authority at index 7: http://not a url")
      DialogWrapper.fills = listOf("Connect by URL" to "", "Server URL:" to "http://127.0.0.1:1/")
      // Port 1 has no server, so nothing is stored: the known authorities stay empty.
      ActionManager.getInstance().getAction("AddRemoteJupyter")!!.actionPerformed(AnActionEvent(project, context))
      assertEquals(emptyList(), settings.getKnownAuthorities().toList())
      // The token travels as a query parameter of the typed URL.
      DialogWrapper.fills = listOf("Connect by URL" to "", "Server URL:" to "${server.uri}?token=${server.token}")
      ActionManager.getInstance().getAction("AddRemoteJupyter")!!.actionPerformed(AnActionEvent(project, context))
    }
    finally {
      DialogWrapper.answer = "Cancel"
      DialogWrapper.fills = emptyList()
    }
    // In the background after the dialog closes: the discoverer finds the server running here, so its folder joins the
    // project as a module whose connection is the server.
    fun serverModule() = com.intellij.openapi.module.ModuleManager.getInstance(project).modules.firstOrNull { it.name == server.root.fileName.toString() }
    // The module appears some time after the action returns, so the connection is polled every 50
    // ms for up to 30 seconds. The !! fails the test if it never appears.
    val deadline = System.currentTimeMillis() + 30_000
    fun connection() = serverModule()?.let { settings.getConnectionParametersForModule(it) as? ConfiguredServerJupyterModuleConnectionSettings }
    while (connection() == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
    val connection = connection()!!
    assertEquals(server.uri.authority, connection.uri.authority)
    // The handler's string form carries the token, which proves the token was taken from the URL.
    assertEquals("JupyterNotebookAuthHandler(token=${server.token})", connection.authHandler.toString())
  }

  @Test
  fun `the kernel chooser offers the server's kernels and the chosen one is written into the notebook`() {
    val (project, editor) = openNotebook()
    val module = com.intellij.openapi.module.ModuleManager.getInstance(project).modules.single()
    JupyterConnectionParametersSettings.getInstance(project)
      .setConnectionParametersForModule(module, ConfiguredServerJupyterModuleConnectionSettings(server.uri, JupyterNotebookAuthHandler(server.token), true))
    getJupyterServer(project, editor.virtualFile)!!.updateKernelSpecs()
    val context = DataContext { if (it == CommonDataKeys.EDITOR.name) editor else null }
    // The popup of the combo box, as a click on it opens it.
    val popup = JupyterKernelManagementAction::class.java.getDeclaredMethod("createPopupActionGroup", javax.swing.JComponent::class.java, DataContext::class.java)
      .apply { isAccessible = true }.invoke(JupyterKernelManagementAction(editor), JPanel(), context) as com.intellij.openapi.actionSystem.DefaultActionGroup
    val kernels = popup.getChildren(AnActionEvent(project, context))
    assertEquals(listOf("Python 3 (ipykernel)"), kernels.map { it.templatePresentation.text })
    assertEquals(null, kernels[0].templatePresentation.icon)
    // Choosing the kernel changes the document only; saveAllDocuments writes it so the file on
    // disk can be read back.
    kernels[0].actionPerformed(AnActionEvent(project, context))
    FileDocumentManager.getInstance().saveAllDocuments()
    assertEquals("python3", org.jetbrains.plugins.notebooks.jackson.readTree(File(project.basePath, "k.ipynb"))["metadata"]["kernelspec"]["name"].asText())
  }
}
