/*
 * Component filter that accepts an ActionMenu whose text begins with the given group name.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.actionSystem.impl.ActionMenu

import java.awt.Component

import training.dsl.TaskRuntimeContext

internal class JupyterOnboardingTourLessonWorkspaceTasksInvokeInlinedComponentClosure5x1(private val newGroupName: String) : (TaskRuntimeContext, Component) -> Boolean {
  override fun invoke(context: TaskRuntimeContext, it: Component): Boolean {
    // The unchecked cast throws for any component that is not an ActionMenu.
    val ui = it as ActionMenu
    return ui.text.startsWith(newGroupName)
  }
}
