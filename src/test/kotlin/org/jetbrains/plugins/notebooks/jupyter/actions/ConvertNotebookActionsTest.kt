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
import kotlin.test.assertTrue

/**
 * Runs the notebook conversion actions on an .ipynb file and checks that the save dialog's answer
 * decides whether the percent script is written. A shared helper updates each action before it
 * runs and performs it only when it is enabled and visible.
 */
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
    // update() decides the presentation, and actionPerformed runs only if the action came out
    // enabled and visible; the result tells the caller which case happened.
    action.update(event)
    if (event.presentation.isEnabledAndVisible) action.actionPerformed(event)
    return event.presentation.isEnabledAndVisible
  }

  @Test
  fun `a notebook becomes a percent script in the file that the save dialog names`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    val dir = Files.createTempDirectory("convert")
    val project = ProjectImpl(dir.toFile(), plugin)
    val ipynb = LocalFileSystem.getInstance().findFileByPath(Files.writeString(dir.resolve("demo.ipynb"), notebook).toString())!!
    // The Python-to-notebook action must be off for a file that is already a notebook.
    assertFalse(perform(project, "ConvertPythonToJupyterAction", ipynb))
    // The dialog answers with the named button, so Cancel writes no script.
    DialogWrapper.answer = "Cancel"
    perform(project, "ConvertJupyterToPythonAction", ipynb)
    assertFalse(Files.exists(dir.resolve("demo.py")))
    DialogWrapper.answer = "Save"
    // The answer is reset in finally, so a failing assertion does not leave later dialogs saving.
    try {
      assertTrue(perform(project, "ConvertJupyterToPythonAction", ipynb))
    }
    finally {
      DialogWrapper.answer = "Cancel"
    }
    // Markdown lines are written as comments under `#%% md`, and code cells follow their own bare
    // `#%%` lines.
    assertEquals("#%% md\n# # Demo\n#%%\nx = 21\n#%%\nprint(x * 2)", Files.readString(dir.resolve("demo.py")))
  }
}
