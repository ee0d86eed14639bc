// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress

/** A background task as the status bar shows it. */
interface TaskInfo {
  val title: String
}
