// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress

import com.intellij.openapi.progress.util.ProgressIndicatorBase
import com.intellij.openapi.project.Project

/** A task with progress; the stand-in runs it at once on the calling thread. */
abstract class Task(val project: Project?, val title: String) {
  abstract fun run(indicator: ProgressIndicator)
  open fun onSuccess() {}

  fun queue() {
    run(ProgressIndicatorBase())
    onSuccess()
  }

  abstract class Backgroundable(project: Project?, title: String) : Task(project, title)
}
