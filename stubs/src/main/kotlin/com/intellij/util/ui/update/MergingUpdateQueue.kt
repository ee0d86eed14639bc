// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui.update

import com.intellij.openapi.Disposable
import javax.swing.JComponent

/** Runs queued updates after a delay, merging equal ones: the stand-in runs each update at once. */
class MergingUpdateQueue(val name: String, val mergingTimeSpan: Int, val isActive: Boolean, val modalityStateComponent: JComponent?) : Disposable {
  fun queue(update: Update) = update.run()

  override fun dispose() {}
}
