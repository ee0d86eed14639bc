package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import com.intellij.xdebugger.XDebuggerManager
import training.dsl.TaskContext

/** The debugger stops at the breakpoint: the user looks at the row's keys. Done when the session is suspended. */
internal object JupyterOnboardingTourLessonDebugAndFixTasksClosure9 : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) {
    // The key is shown quoted as the row's code spells it, with the hyphen.
    task.text(DsLessonsBundle.message("jupyter.onboarding.debugger.stopped", task.code("r"), task.code("'kernel-python 3.4'")))
    // Only a paused session counts; a running or missing session leaves the task open.
    task.stateCheck { XDebuggerManager.getInstance(project).currentSession?.isSuspended == true }
  }
}
