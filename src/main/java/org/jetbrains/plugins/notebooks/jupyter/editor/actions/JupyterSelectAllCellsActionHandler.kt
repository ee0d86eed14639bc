/*
 * Wraps select-all so that command mode selects whole cells when header editing is not allowed.
 * Otherwise, or when cell selection does not happen, the default handler runs.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler
import org.jetbrains.plugins.notebooks.editor.NewJupyterEditorSwitch

internal class JupyterSelectAllCellsActionHandler(private val defaultHandler: EditorActionHandler): EditorActionHandler() {
  override fun doExecute(editor: Editor, caret: Caret?, dataContext: DataContext?) {
    // Short-circuits, so cell selection is not attempted when header editing is allowed.
    val selectedAll = !NewJupyterEditorSwitch.isHeaderEditingAllowed() && selectAllCellsInCommandMode(editor)
    if (!selectedAll) {
      defaultHandler.execute(editor, caret, dataContext)
    }
  }
}
