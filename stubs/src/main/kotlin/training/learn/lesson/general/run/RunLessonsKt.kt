// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("RunLessonsKt")
package training.learn.lesson.general.run

import com.intellij.openapi.editor.LogicalPosition
import com.intellij.xdebugger.XDebuggerManager
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.TaskContext

/** Removes the project's breakpoints, so that the lesson starts without any. */
fun LessonContext.clearBreakpoints() = prepareRuntimeTask {
  val manager = XDebuggerManager.getInstance(project).breakpointManager
  manager.allBreakpoints.toList().forEach { manager.removeBreakpoint(it) }
}

/** A task that waits for a line breakpoint at the line of [logicalPosition]. */
fun LessonContext.toggleBreakpointTask(sample: LessonSample?, logicalPosition: () -> LogicalPosition, checkLine: Boolean = true,
                                       xRange: ((Int) -> IntRange)? = null, textContent: TaskContext.() -> Unit) = task {
  textContent()
  println("  waits for: a breakpoint at line ${logicalPosition().line + 1}")
}
