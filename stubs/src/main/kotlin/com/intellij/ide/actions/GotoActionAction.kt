// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import java.awt.Component

/** Find Action: performs the chosen action in the context of a component. */
object GotoActionAction {
  @JvmStatic
  fun performAction(action: AnAction, component: Component?, e: AnActionEvent?) {
    // The component is ignored here and the context comes from e; the IDE takes the data context
    // of the component.
    val event = AnActionEvent(e?.project, e?.dataContext ?: com.intellij.openapi.actionSystem.DataContext { null })
    action.update(event)
    if (event.presentation.isEnabled) action.actionPerformed(event)
  }
}
