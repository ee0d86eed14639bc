// Stand-in for the host IDE's API: holds only what this project calls.
package training.dsl

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.project.Project
import java.awt.Point
import java.awt.event.KeyEvent

/** Helpers of lesson texts and tasks. */
object LessonUtil {
  val productName: String
    get() = ApplicationNamesInfo.getInstance().productName

  fun rawEnter(): String = rawKeyStroke(KeyEvent.VK_ENTER)

  fun rawKeyStroke(keyCode: Int): String = "<raw_shortcut>${KeyEvent.getKeyText(keyCode)}</raw_shortcut>"

  /** The action's name as its menu item shows it. */
  fun actionName(actionId: String): String =
    "<strong>${ActionManager.getInstance().getAction(actionId)?.templatePresentation?.text ?: actionId}</strong>"

  fun restoreIfModified(task: TaskContext, sample: LessonSample?) {
    println("  goes back when the sample is changed")
  }

  fun TaskContext.restoreIfModifiedOrMovedIncorrectly(vararg possibleCaretArea: String) {
    println("  goes back when the sample is changed or the caret leaves ${possibleCaretArea.joinToString()}")
  }

  /** Moves a popup out of the lesson pane's way; here no popup is shown, so nothing moves. */
  fun TaskRuntimeContext.adjustPopupPosition(popupKey: String): Point? = null

  /**
   * Does nothing here; the trainer's version hides the standard tool windows.
   */
  fun hideStandardToolwindows(project: Project) {}
}
