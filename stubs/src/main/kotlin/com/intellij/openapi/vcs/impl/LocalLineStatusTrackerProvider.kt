// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vcs.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.ex.LocalLineStatusTracker
import com.intellij.openapi.vfs.VirtualFile

/** Makes the changed-lines trackers of the files it claims (extension vcs.lineStatusTrackerProvider). */
interface LocalLineStatusTrackerProvider {
  fun isTrackedFile(project: Project, file: VirtualFile): Boolean

  fun isMyTracker(tracker: LocalLineStatusTracker<*>): Boolean

  fun createTracker(project: Project, file: VirtualFile): LocalLineStatusTracker<*>?
}
