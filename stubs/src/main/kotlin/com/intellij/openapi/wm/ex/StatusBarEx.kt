// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm.ex

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.TaskInfo
import com.intellij.openapi.wm.StatusBar

/** The status bar with the background processes it shows. */
interface StatusBarEx : StatusBar {
  val backgroundProcesses: List<Pair<TaskInfo, ProgressIndicator>>
}
