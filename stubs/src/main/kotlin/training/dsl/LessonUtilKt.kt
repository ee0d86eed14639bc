// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("LessonUtilKt")
package training.dsl

import com.intellij.openapi.project.DumbService

/** How long a task waits before it goes back. */
const val defaultRestoreDelay: Int = 500

/** A menu text without its mnemonic mark. */
fun String.dropMnemonic(): String = replaceFirst("_", "").replaceFirst("&", "")

fun LessonContext.highlightButtonById(actionId: String) = task {
  println("  highlights: the button of $actionId")
}

fun LessonContext.highlightOldDebugActionsToolbar() = task {
  println("  highlights: the debugger's toolbar")
}

fun TaskContext.proposeRestoreForInvalidText(needToType: String) {
  println("  offers to go back when the editor no longer holds $needToType")
}

fun TaskContext.waitSmartModeStep() {
  println("  waits for: indexing to end, now ${!DumbService.isDumb(project)}")
}
