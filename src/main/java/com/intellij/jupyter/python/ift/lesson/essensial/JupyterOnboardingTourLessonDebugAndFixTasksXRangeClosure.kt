package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.util.ui.JBUI

/**
 * The part of the gutter, of the given width, whose click toggles a breakpoint: its right end, where the notebook
 * gutter shows breakpoints.
 */
internal object JupyterOnboardingTourLessonDebugAndFixTasksXRangeClosure : (Int) -> IntRange {
  /**
   * Scaled 16 pixels: with a width of 40 at scale 1 the range is 24..40. Gutters narrower than
   * that start at 0.
   */
  override fun invoke(width: Int): IntRange = (width - JBUI.scale(16)).coerceAtLeast(0)..width
}
