// Stand-in for the host IDE's API: holds only what this project calls.
package training.dsl

import com.intellij.openapi.ui.popup.Balloon

/** A task text shown in a balloon beside the highlighted UI. */
class LearningBalloonConfig(val side: Balloon.Position, val width: Int, val duplicateMessage: Boolean = false, val delayBeforeShow: Int = 0) {
  val position: Balloon.Position get() = side
}
