package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.TaskRuntimeContext

/** Before the fix, puts the caret on the wrong column name. */
internal class JupyterOnboardingTourLessonDebugAndFixTasksClosure11x1(private val lesson: JupyterOnboardingTourLesson) : (TaskRuntimeContext) -> Unit {
  override fun invoke(task: TaskRuntimeContext) {
    // jupyterCaret is a member of the lesson, so the lesson must be the receiver.
    with(lesson) { task.jupyterCaret("kernel-python 3.4") }
  }
}
