/*
 * Wraps an action group so that getChildren returns a wrapper around each child, each with an
 * empty shortcut set.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionGroupWrapper
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.AnActionWrapper
import com.intellij.openapi.actionSystem.ShortcutSet

/**
 * The cast throws when the given action is null or is not an ActionGroup.
 */
class ImageComponentGroupWrapper(action: AnAction?) : ActionGroupWrapper(action as ActionGroup) {
  override fun getChildren(e: AnActionEvent?): Array<AnAction> {
    val actions = super.getChildren(e)
    // New wrapper objects are built on every call, one per child, keeping the children's order.
    return actions.map { object : AnActionWrapper(it) {
      init {
        shortcutSet = ShortcutSet { emptyArray() } // wrapped copies carry no shortcuts
      }
    } }.toTypedArray()
  }
}
