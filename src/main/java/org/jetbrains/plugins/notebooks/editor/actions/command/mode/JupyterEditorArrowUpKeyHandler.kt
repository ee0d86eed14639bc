/*
 * Editor handler that runs NotebookSelectCellAboveAction in place of the original handler. This
 * happens only when the base Jupyter check passes and the notebook is currently in command mode;
 * otherwise enablement and execution fall back to the original handler when it is enabled.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookSelectCellAboveAction
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.currentMode

internal class JupyterEditorArrowUpKeyHandler(originalHandler: EditorActionHandler?) :
  JupyterModeEditorActionHandler(originalHandler, NotebookSelectCellAboveAction::class.java, true) {
  override fun isJupyterEditorActionEnabled(editor: Editor, dataContext: DataContext?): Boolean {
    return super.isJupyterEditorActionEnabled(editor, dataContext) &&
           currentMode() == NotebookEditorMode.COMMAND
  }
}
