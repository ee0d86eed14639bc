/*
 * A lesson task that asks the user to stop the debugger and finishes once no debug session is left
 * running.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import com.intellij.xdebugger.XDebuggerManager
import training.dsl.TaskContext

/** Stop the debugger. Done when no debug session runs any more. */
internal object JupyterOnboardingTourLessonDebugAndFixTasksClosure10 : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) {
    // The text shows the shortcut of the "Stop" action.
    task.text(DsLessonsBundle.message("jupyter.onboarding.stop.debugger", task.action("Stop")))
    // Passes when the project has no current session, or when the current one has stopped; a
    // paused session does not count.
    task.stateCheck { XDebuggerManager.getInstance(project).currentSession.let { it == null || it.isStopped } }
  }
}
