/*
 * Selects the source text of the Jupyter cell at the caret. A repeated invocation widens the
 * selection to the editor's select-all action. The choice rests on the editor's last action id: if
 * it equals this class's simple name, select-all is executed. Otherwise the cell's JupyterSource
 * child is selected inside a command.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.editor.actions.TextComponentEditorAction
import com.intellij.openapi.editor.impl.EditorLastActionTracker
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.refactoring.suggested.endOffset
import com.intellij.refactoring.suggested.startOffset
import kotlin.math.max
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterSource

class JupyterSelectSourceAction private constructor() : JupyterEditorActionBase() {
  /**
   * Delegates to the companion so the same behaviour can be invoked statically with just an event.
   */
  override fun actionPerformed(e: AnActionEvent) = Companion.actionPerformed(e)

  companion object {
    private const val SELECT_ALL_ACTION_ID = "\$SelectAll"
    fun actionPerformed(e: AnActionEvent) {
      val editor = TextComponentEditorAction.getEditorFromContext(e.dataContext) ?: return

      val lastAction = EditorLastActionTracker.getInstance().getLastActionId()

      // A repeat press is detected only when the last recorded action id equals the class's simple
      // name.
      if (lastAction == JupyterSelectSourceAction::class.simpleName) {
        ActionManager.getInstance().tryToExecute(ActionManager.getInstance().getAction(SELECT_ALL_ACTION_ID),
                                                 e.inputEvent,
                                                 e.getEditor()?.component,
                                                 e.place,
                                                 true)
      }
      else {
        val cell = e.dataContext.getJupyterCell() ?: return
        val source = PsiTreeUtil.getChildOfType(cell, JupyterSource::class.java) ?: return
        // A cell with no next sibling is treated as the last one, and its selection runs to the
        // source's true end.
        val isLastCell = cell.nextSibling == null
        // Other cells drop the last character. Source 10..15 selects 10..14, while an empty source
        // 10..10 gives max(10, 9) = 10, so the end never falls before the start.
        val endOffset = if (isLastCell) source.endOffset else max(source.startOffset, source.endOffset - 1)

        // The selection change runs as a command named after the action's presentation text. The
        // project comes from the event and may be null.
        CommandProcessor.getInstance().executeCommand(e.getData(CommonDataKeys.PROJECT), {
          editor.selectionModel.setSelection(source.startOffset, endOffset)
        }, e.presentation.text, null)

      }
    }
  }
}
