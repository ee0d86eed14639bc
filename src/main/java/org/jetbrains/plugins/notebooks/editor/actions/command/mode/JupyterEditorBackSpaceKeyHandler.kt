/*
 * Editor handler that passes Backspace to the original handler everywhere except a notebook editor
 * that is not in edit mode. There, both enablement and execution are suppressed, so command mode
 * gets no backspace editing.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.EditorActionHandler
import org.jetbrains.plugins.notebooks.core.api.getNotebookEditor
import org.jetbrains.plugins.notebooks.core.api.getNotebookPsiFile
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.currentMode

internal class JupyterEditorBackSpaceKeyHandler(private val originalHandler: EditorActionHandler?) : EditorActionHandler() {
  override fun isEnabledForCaret(editor: Editor, caret: Caret, dataContext: DataContext) =
    backspaceShouldWork(dataContext) && originalHandler?.isEnabled(editor, caret, dataContext) == true

  /**
   * Outside a notebook editor the mode does not matter; inside one, only edit mode lets the key
   * work.
   */
  private fun backspaceShouldWork(dataContext: DataContext) = !dataContext.isNotebookEditor() || currentMode() == NotebookEditorMode.EDIT

  /**
   * Counts as a notebook editor only when the context has a notebook editor, the file editor's
   * file is backed, and a notebook PSI file exists.
   */
  private fun DataContext.isNotebookEditor() =
    getNotebookEditor() != null &&
    BackedNotebookVirtualFile.isBacked(getData(PlatformDataKeys.FILE_EDITOR)?.file) &&
    getNotebookPsiFile() != null

  override fun doExecute(editor: Editor, caret: Caret?, dataContext: DataContext) {
    if (backspaceShouldWork(dataContext)) {
      originalHandler?.execute(editor, caret, dataContext)
    }
  }
}
