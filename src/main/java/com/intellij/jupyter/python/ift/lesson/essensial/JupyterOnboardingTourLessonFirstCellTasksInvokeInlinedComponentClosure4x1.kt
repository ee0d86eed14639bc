/*
 * Component filter for the editor tab label whose text equals the lesson's notebook name.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.ui.tabs.impl.SingleHeightTabs
import java.awt.Component
import training.dsl.TaskRuntimeContext

class JupyterOnboardingTourLessonFirstCellTasksInvokeInlinedComponentClosure4x1(
  private val lesson: JupyterOnboardingTourLesson,
) : (TaskRuntimeContext, Component) -> Boolean {
  override fun invoke(context: TaskRuntimeContext, component: Component): Boolean {
    // Callers must pass only SingleHeightLabel components. Any other type makes this cast throw
    // ClassCastException instead of returning false.
    val buttonUi = component as SingleHeightTabs.SingleHeightLabel
    return buttonUi.info.text == lesson.notebookName
  }
}
