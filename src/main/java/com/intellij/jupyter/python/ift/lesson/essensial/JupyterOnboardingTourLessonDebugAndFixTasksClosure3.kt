package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.editor.LogicalPosition
import java.util.concurrent.atomic.AtomicReference

/** The position of the breakpoint, read when the breakpoint task runs. */
internal class JupyterOnboardingTourLessonDebugAndFixTasksClosure3(private val logicalPosition: AtomicReference<LogicalPosition?>) :
  () -> LogicalPosition {
  /**
   * Falls back to the document start when the search found nothing, so the breakpoint task always
   * gets a position.
   */
  override fun invoke(): LogicalPosition = logicalPosition.get() ?: LogicalPosition(0, 0)
}
