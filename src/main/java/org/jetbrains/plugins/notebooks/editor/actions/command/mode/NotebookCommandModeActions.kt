/*
 * Reports whether an action event comes from a Jupyter file and currentMode() returns COMMAND.
 * Both mode-toggle actions use this check to decide their visibility.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.jupyter.actions.inJupyterFile
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.currentMode

fun AnActionEvent.isCommandModeActionActive(): Boolean {
  return inJupyterFile() && currentMode() == NotebookEditorMode.COMMAND
}
