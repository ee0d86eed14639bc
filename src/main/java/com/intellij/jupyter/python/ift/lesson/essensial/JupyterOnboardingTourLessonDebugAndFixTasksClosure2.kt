package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.editor.LogicalPosition
import java.util.concurrent.atomic.AtomicReference
import training.dsl.TaskRuntimeContext

/**
 * Finds the line of the function body that reads the two columns, where the breakpoint goes, and keeps it for the
 * breakpoint task.
 */
internal class JupyterOnboardingTourLessonDebugAndFixTasksClosure2(private val logicalPosition: AtomicReference<LogicalPosition?>) :
  (TaskRuntimeContext) -> Unit {
  override fun invoke(context: TaskRuntimeContext) {
    // indexOf gives the first occurrence, or -1 once the cell no longer holds this text, for
    // example after the user edits it.
    val offset = context.editor.document.charsSequence.indexOf("return (r[")
    // Without that line the position stays as it was.
    if (offset >= 0) logicalPosition.set(context.editor.offsetToLogicalPosition(offset))
  }
}
