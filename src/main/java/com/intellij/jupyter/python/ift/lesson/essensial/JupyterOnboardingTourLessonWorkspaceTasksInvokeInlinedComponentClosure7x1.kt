/*
 * Component filter that accepts every ExtendableTextField and, as a side effect, fills it with the
 * lesson's default notebook name.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.application.invokeLater
import com.intellij.ui.components.fields.ExtendableTextField

import java.awt.Component

import training.dsl.TaskRuntimeContext

internal class JupyterOnboardingTourLessonWorkspaceTasksInvokeInlinedComponentClosure7x1(private val lesson: JupyterOnboardingTourLesson) : (TaskRuntimeContext, Component) -> Boolean {
  override fun invoke(context: TaskRuntimeContext, it: Component): Boolean {
    val ui = it as ExtendableTextField
    // Deferred to the UI thread with invokeLater, so the text changes after this check returns
    // rather than during it.
    invokeLater {
      ui.text = lesson.notebookDefaultName
    }
    return true
  }
}
