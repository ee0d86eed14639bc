/*
 * Editor handler that runs the select-cell-below command-mode action in place of the original
 * handler. This happens only when the base Jupyter check passes and the notebook is in command
 * mode; otherwise the original handler is used if it is enabled.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.currentMode

internal class JupyterEditorArrowDownKeyHandler(originalHandler: EditorActionHandler?) :
  JupyterModeEditorActionHandler(originalHandler, JupyterSelectCellBelowCommandModeAction::class.java, true) {
  override fun isJupyterEditorActionEnabled(editor: Editor, dataContext: DataContext?): Boolean {
    return super.isJupyterEditorActionEnabled(editor, dataContext) && currentMode() == NotebookEditorMode.COMMAND
  }
}
