/*
 * Configures a lesson task that border-highlights a part of the editor component picked by a
 * detector.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.editor.impl.EditorComponentImpl
import java.awt.Point
import java.util.concurrent.atomic.AtomicReference
import training.dsl.TaskContext

internal object JupyterOnboardingTourLessonThirdCellTasksClosure2 : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) {
    // Starts null; the same reference goes to both closures, so a point one stores the other can
    // read.
    val startPoint = AtomicReference<Point?>()
    task.before(JupyterOnboardingTourLessonThirdCellTasksClosure2x1(startPoint))
    task.triggerAndBorderHighlight().explicitComponentPartDetection(EditorComponentImpl::class.java, JupyterOnboardingTourLessonThirdCellTasksInvokeInlinedComponentPartClosure2x1(startPoint))
  }
}
