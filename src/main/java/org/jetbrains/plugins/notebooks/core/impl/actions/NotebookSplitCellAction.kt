/*
 * Splits the notebook cell under the caret into two as one undoable write command. update enables
 * the action only when no command-mode action is active and an editor from the data context
 * supports cell lines. actionPerformed finds the caret's cell interval and passes it, with the
 * caret offset, to trySplitCellAtOffset.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.SystemInfo
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookCellLinesEditHelper
import org.jetbrains.plugins.notebooks.editor.actions.command.mode.isCommandModeActionActive
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.getAnyEditor

class NotebookSplitCellAction private constructor() : NotebookCellLinesActionBase() {
  override fun update(event: AnActionEvent) {
    event.presentation.isEnabled =
      !event.isCommandModeActionActive() &&
        event.dataContext.getAnyEditor()?.let { NotebookCellLines.hasSupport(it) } == true
  }

  override fun actionPerformed(event: AnActionEvent, editor: EditorImpl, cellLines: NotebookCellLines) {
    if (SystemInfo.isMac) {
      val time = System.currentTimeMillis()
      // The timestamp is stored only when a call gets through, so repeats every 150 ms from time 0
      // run at 0 and 300 and are dropped at 150.
      if (time - lastTimeActionPerformed < 200) {
        return
      }
      lastTimeActionPerformed = time
    }

    // With no project the call stops without editing, but on macOS the timestamp has already been
    // updated.
    val project = event.project ?: return
    // The template text names the command, which groups the split into a single undo step.
    WriteCommandAction.writeCommandAction(project).withName(templateText).run<Throwable> {
      // Takes the first interval the iterator yields when started from the caret's logical line.
      val interval = cellLines.intervalsIterator(editor.caretModel.logicalPosition.line).next()
      val helper = NotebookCellLinesEditHelper.get(editor)
      trySplitCellAtOffset(editor, interval, editor.caretModel.offset, cellLines, helper)
    }
  }

  companion object {
    /**
     * Time of the last invocation on macOS; repeated invocations within 200 ms are ignored.
     */
    private var lastTimeActionPerformed: Long = 0
  }
}
