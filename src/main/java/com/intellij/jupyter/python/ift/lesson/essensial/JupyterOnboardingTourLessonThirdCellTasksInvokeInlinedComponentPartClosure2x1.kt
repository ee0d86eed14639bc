/*
 * Turns the point stored by JupyterOnboardingTourLessonThirdCellTasksClosure2x1 into a one-line
 * highlight rectangle, so that closure must run first.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.editor.impl.EditorComponentImpl
import java.awt.Component
import java.awt.Point
import java.awt.Rectangle
import java.util.concurrent.atomic.AtomicReference
import training.dsl.TaskRuntimeContext

class JupyterOnboardingTourLessonThirdCellTasksInvokeInlinedComponentPartClosure2x1(private val startPoint: AtomicReference<Point?>) :
  Function2<@ParameterName(name = "taskContext") TaskRuntimeContext, Component, Rectangle?> {
  /**
   * Throws UninitializedPropertyAccessException while the shared reference is still null.
   */
  private val point: Point
    get() = startPoint.get() ?: throw UninitializedPropertyAccessException("lateinit property startPoint has not been initialized")

  override fun invoke(taskContext: TaskRuntimeContext, component: Component): Rectangle? {
    // Highlight only inside the lesson editor
    if ((component as EditorComponentImpl).editor != taskContext.editor) return null
    // Starts 3 px left of the point, is one line tall and stops 20 px short of the component's
    // right edge. Example: width 800, point (50,200) and lineHeight 18 give
    // Rectangle(47,200,730,18).
    return Rectangle(point.x - 3, point.y,
                     component.size.width - point.x - 20, taskContext.editor.lineHeight)
  }
}
