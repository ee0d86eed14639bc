// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress

import com.intellij.openapi.progress.util.ProgressIndicatorBase
import com.intellij.openapi.project.Project

/** A task with progress; the stand-in runs it at once on the calling thread. */
abstract class Task(private val myProject: Project?, val title: String) {
  fun getProject(): Project? = myProject

  abstract fun run(indicator: ProgressIndicator)
  open fun onSuccess() {}

  fun queue() {
    // Throws reach the caller; IntelliJ calls onThrowable instead.
    run(ProgressIndicatorBase())
    onSuccess()
  }

  /** A task that the user waits for in a dialog. */
  abstract class Modal(project: Project?, title: String, canBeCancelled: Boolean) : Task(project, title)

  abstract class Backgroundable(project: Project?, title: String) : Task(project, title) {
    constructor(project: Project?, title: String, canBeCancelled: Boolean) : this(project, title)
  }
}
