package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class ConvertNotebookActionsTest {
  private val notebook = """{"cells": [
    {"cell_type": "markdown", "id": "c1", "metadata": {}, "source": ["# Demo"]},
    {"cell_type": "code", "execution_count": null, "id": "c2", "metadata": {}, "outputs": [], "source": ["x = 21"]},
    {"cell_type": "code", "execution_count": null, "id": "c3", "metadata": {}, "outputs": [], "source": ["print(x * 2)"]}
  ], "metadata": {}, "nbformat": 4, "nbformat_minor": 5}"""

  private fun perform(project: ProjectImpl, actionId: String, file: VirtualFile): Boolean {
    val context = DataContext { if (it == CommonDataKeys.VIRTUAL_FILE_ARRAY.name) arrayOf(file) else null }
    val event = AnActionEvent(project, context)
    val action = ActionManager.getInstance().getAction(actionId)!!
    action.update(event)
    if (event.presentation.isEnabledAndVisible) action.actionPerformed(event)
    return event.presentation.isEnabledAndVisible
  }

  @Test
  fun `a notebook becomes a percent script in the file the save dialog names, and the script becomes a notebook again`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    val dir = Files.createTempDirectory("convert")
    val project = ProjectImpl(dir.toFile(), plugin)
    val ipynb = LocalFileSystem.getInstance().findFileByPath(Files.writeString(dir.resolve("demo.ipynb"), notebook).toString())!!
    DialogWrapper.answer = "Save"
    try {
      assertFalse(perform(project, "ConvertPythonToJupyterAction", ipynb))
      perform(project, "ConvertJupyterToPythonAction", ipynb)
      val script = Files.readString(dir.resolve("demo.py"))
      assertEquals("#%% md\n# # Demo\n#%%\nx = 21\n#%%\nprint(x * 2)", script)

      Files.delete(dir.resolve("demo.ipynb"))
      perform(project, "ConvertPythonToJupyterAction", LocalFileSystem.getInstance().findFileByPath(dir.resolve("demo.py").toString())!!)
      val cells = org.jetbrains.plugins.notebooks.jackson.readTree(dir.resolve("demo.ipynb").toFile())["cells"]
      assertEquals(listOf("markdown" to "# Demo", "code" to "x = 21", "code" to "print(x * 2)"),
                   cells.map { it["cell_type"].asText() to it["source"].joinToString("") { line -> line.asText() } })
    }
    finally {
      DialogWrapper.answer = "Cancel"
    }
  }
}
