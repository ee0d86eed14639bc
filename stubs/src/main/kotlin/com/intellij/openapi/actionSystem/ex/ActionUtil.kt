// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import java.awt.event.InputEvent
import javax.swing.JComponent

object ActionUtil {
  /** The shortcuts of a registered action: the keymap is empty here. */
  @JvmStatic
  fun getShortcutSet(id: String): com.intellij.openapi.actionSystem.ShortcutSet = com.intellij.openapi.actionSystem.CustomShortcutSet(emptyList())

  @JvmStatic
  fun getAction(id: String): AnAction? = ActionManager.getInstance().getAction(id)

  /** Performs the action as if the user invoked it from [component], with the data of the component and its parents. */
  @JvmStatic
  fun invokeAction(action: AnAction, component: JComponent, place: String, inputEvent: InputEvent?, onDone: Runnable?) {
    // Performs without calling update first, so an action the host would disable still runs.
    val context = com.intellij.ide.DataManager.getDataContext(component)
    action.actionPerformed(AnActionEvent(context.getData(com.intellij.openapi.actionSystem.CommonDataKeys.PROJECT), context, place))
    onDone?.run()
  }
}
