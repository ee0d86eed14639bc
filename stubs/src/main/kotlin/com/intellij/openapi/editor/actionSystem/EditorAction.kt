// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actionSystem

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.command.CommandProcessor

/** An action of the editor: it runs the handlers of its id (the host's, wrapped by the plug-ins') on the context's editor. */
abstract class EditorAction(text: String) : AnAction(text) {
  override fun actionPerformed(e: AnActionEvent) {
    val editor = e.dataContext.getData(CommonDataKeys.EDITOR) ?: return
    val handler = EditorActionManager.getInstance().getActionHandler(ActionManager.getInstance().getId(this) ?: return)
    if (handler.isEnabled(editor, null, e.dataContext)) {
      CommandProcessor.getInstance().executeCommand(editor.project, { handler.execute(editor, null, e.dataContext) }, templateText, null)
    }
  }
}
