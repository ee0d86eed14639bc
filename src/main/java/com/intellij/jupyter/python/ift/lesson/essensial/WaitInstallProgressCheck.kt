/*
 * Accepts a panel only when its runtime class name contains InlineProgressPanel, matching by name
 * rather than by type.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.ui.components.panels.NonOpaquePanel
import java.awt.Component
import training.dsl.TaskRuntimeContext

class WaitInstallProgressCheck : (TaskRuntimeContext, Component) -> Boolean {
  override fun invoke(task: TaskRuntimeContext, component: Component): Boolean {
    // The cast throws for a component that is not a NonOpaquePanel.
    val progress = component as NonOpaquePanel
    return progress.javaClass.name.contains("InlineProgressPanel")
  }
}
