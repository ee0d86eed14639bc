/*
 * Base for notebook editor actions that work on the editor's cell lines. Update enables the action
 * only when an editor in the context supports NotebookCellLines. The final actionPerformed
 * resolves the editor and its cell lines, then calls the subclass's three-argument
 * actionPerformed.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.getAnyEditor
import org.jetbrains.plugins.notebooks.visualization.isEditingAllowed

abstract class NotebookCellLinesActionBase : DumbAwareAction(), JupyterEditorAction {
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun update(event: AnActionEvent) {
    val presentation = event.presentation
    val dataContext = event.dataContext

    val anyEditor = getAnyEditor(dataContext)
    val editor = if (anyEditor?.let { NotebookCellLines.hasSupport(it) } == true) anyEditor else null

    presentation.isEnabled = editor != null
  }

  final override fun actionPerformed(event: AnActionEvent) {
    // Actions that change source, which is the default, do nothing when the event does not allow
    // editing. Subclasses override isModifyingSourceCode to skip this check.
    if (isModifyingSourceCode) {
      if (!event.isEditingAllowed) return
    }

    val editor = getAnyEditor(event.dataContext) ?: return
    val cellLines = NotebookCellLines.get(editor)

    actionPerformed(event, editor, cellLines)
  }

  open val isModifyingSourceCode: Boolean
    get() = true

  abstract fun actionPerformed(event: AnActionEvent,
                               editor: EditorImpl,
                               cellLines: NotebookCellLines)
}
