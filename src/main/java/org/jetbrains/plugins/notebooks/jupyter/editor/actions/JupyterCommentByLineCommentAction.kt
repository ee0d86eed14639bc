/*
 * Line-comment action that keeps carets in their cells in Jupyter files.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.codeInsight.generation.actions.CommentByLineCommentAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.jupyter.actions.getEditor
import org.jetbrains.plugins.notebooks.jupyter.actions.inJupyterFile
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.jetbrains.plugins.notebooks.visualization.getCell

class JupyterCommentByLineCommentAction : CommentByLineCommentAction() {
  override fun actionPerformed(e: AnActionEvent) {
    if (!e.inJupyterFile()) return super.actionPerformed(e)

    val editor = e.getEditor() as? EditorImpl ?: return super.actionPerformed(e)

    // Before the edit, each caret is paired with an interval pointer to the cell at its line, so
    // the caret can later be moved back to that cell.
    val oldCaretsAndIntervalPointers = editor.caretModel.allCarets.map {
      it to NotebookIntervalPointerFactory.get(editor).create(editor.getCell(it.logicalPosition.line))
    }

    try {
      super.actionPerformed(e)
    }
    finally {
      // Because this runs in finally, carets are restored even if commenting throws. Carets that
      // became invalid, and pointers that no longer resolve, are skipped.
      editor.caretModel.runBatchCaretOperation(CaretStickingRunnable(oldCaretsAndIntervalPointers))
    }
  }
}
