/*
 * Looks up the post-restart action by its id and performs it against the component captured when
 * the restart was requested.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.ide.actions.GotoActionAction
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorComponentImpl
import java.awt.Component
import kotlinx.coroutines.CoroutineScope

// Runs the post-restart action unless the target editor has been disposed meanwhile.
internal class JupyterRestartKernelActionRestartKernelClosure2x1x1x2(
  private val targetComponent: Component?,
  private val postActionId: String,
  private val e: AnActionEvent,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val actionManager = ActionManager.getInstance()
    // Only editor components are checked for disposal. A null target or any other component goes
    // ahead.
    if (targetComponent is EditorComponentImpl
        && targetComponent.editor.isDisposed) {
      return
    }
    // An id with no registered action does nothing.
    actionManager.getAction(postActionId)?.let {
      GotoActionAction.performAction(it, targetComponent, e)
    }
  }
}
