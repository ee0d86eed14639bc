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

  /** Performs the action as if the user invoked it from [component]: its data first, then the open editor's editor and project. */
  @JvmStatic
  fun invokeAction(action: AnAction, component: JComponent, place: String, inputEvent: InputEvent?, onDone: Runnable?) {
    val own = com.intellij.ide.DataManager.getDataContext(component)
    val editor = com.intellij.idea.Editing.current
    val context = DataContext { id ->
      own.getData(id) ?: when (id) {
        com.intellij.openapi.actionSystem.CommonDataKeys.EDITOR.name -> editor
        com.intellij.openapi.actionSystem.CommonDataKeys.PROJECT.name -> editor?.project
        else -> null
      }
    }
    action.actionPerformed(AnActionEvent(context.getData(com.intellij.openapi.actionSystem.CommonDataKeys.PROJECT), context, place))
    onDone?.run()
  }
}
