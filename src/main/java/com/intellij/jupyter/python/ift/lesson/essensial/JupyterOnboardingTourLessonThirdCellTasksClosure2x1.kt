/*
 * Saves the screen point just before the kernel_stats.apply call into a shared AtomicReference.
 * JupyterOnboardingTourLessonThirdCellTasksInvokeInlinedComponentPartClosure2x1 later reads it to
 * place its highlight.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import java.awt.Point
import java.util.concurrent.atomic.AtomicReference
import training.dsl.TaskRuntimeContext

internal class JupyterOnboardingTourLessonThirdCellTasksClosure2x1(private val startPoint: AtomicReference<Point?>) :
  (TaskRuntimeContext) -> Unit {
  override fun invoke(taskRuntimeContext: TaskRuntimeContext) {
    val charsSequence = taskRuntimeContext.editor.document.charsSequence

    // Point just before the apply call
    val startOffset = charsSequence.indexOf("kernel_stats.apply") - 1
    startPoint.set(taskRuntimeContext.editor.offsetToXY(startOffset))
  }
}
