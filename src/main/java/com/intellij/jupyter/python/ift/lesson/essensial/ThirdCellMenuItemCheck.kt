/*
 * Accepts a popup menu item whose text begins with the split item text.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.actionSystem.impl.ActionMenuItem
import java.awt.Component
import training.dsl.TaskRuntimeContext
import training.dsl.dropMnemonic

class ThirdCellMenuItemCheck(private val splitItemText: String) : (TaskRuntimeContext, Component) -> Boolean {
  override fun invoke(task: TaskRuntimeContext, component: Component): Boolean {
    val ui = component as ActionMenuItem
    // The mnemonic marker is dropped from the expected text before the prefix comparison; a
    // non-ActionMenuItem throws on the cast above.
    return (ui.text.startsWith(splitItemText.dropMnemonic()))
  }
}
