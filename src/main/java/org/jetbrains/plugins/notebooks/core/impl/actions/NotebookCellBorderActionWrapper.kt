/*
 * Wraps another action so that it runs on the cell related to the editor context rather than at
 * the caret. It waits until the document is committed to PSI, moves the caret to that cell, and
 * then runs the wrapped action with the same event. Update is passed on unchanged.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.psi.PsiDocumentManager
import org.jetbrains.plugins.notebooks.jupyter.actions.getEditor
import org.jetbrains.plugins.notebooks.jupyter.editor.moveCaretToRelatedCell
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction
import kotlin.reflect.KClass

/**
 * Performs `action` on the cell that is being edited instead of the caret position.
 */
open class NotebookCellBorderActionWrapper(private val action: AnAction) : DumbAwareAction(), JupyterEditorAction {
  /**
   * Looks the action up by the class's simple name, so the action must be registered under that
   * id.
   */
  constructor(cls: KClass<out AnAction>) : this(ActionManager.getInstance().getAction(cls.java.simpleName))

  override fun getActionUpdateThread() = ActionUpdateThread.BGT
  override fun update(e: AnActionEvent) = action.update(e)

  override fun actionPerformed(event: AnActionEvent) {
    val editor = event.getEditor() as? EditorEx ?: return
    val project = editor.project ?: return
    val document = editor.document

    PsiDocumentManager.getInstance(project).performForCommittedDocument(document) {
      val dataContext = editor.dataContext
      moveCaretToRelatedCell(editor, dataContext)
      action.actionPerformed(event)
    }
  }
}
