package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.TaskRuntimeContext

/** Done when the function reads the column by its right name. */
internal object JupyterOnboardingTourLessonDebugAndFixTasksClosure11x2 : (TaskRuntimeContext) -> Boolean {
  /**
   * Matches this exact text, quotes and space included; other spellings of the fix don't complete
   * the task.
   */
  override fun invoke(task: TaskRuntimeContext): Boolean = task.editor.document.charsSequence.contains("r['kernel_python 3.4']")
}
