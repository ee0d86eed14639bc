/*
 * Tells the line status machinery that files with the exact, case-sensitive extension "ipynb" are
 * tracked, while this provider claims no tracker and supplies none.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.vcs

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.ex.LocalLineStatusTracker
import com.intellij.openapi.vcs.impl.LocalLineStatusTrackerProvider
import com.intellij.openapi.vfs.VirtualFile

/**
 * Reports .ipynb files as tracked without ever creating a tracker for them.
 */
class JupyterGitLineStatusProvider : LocalLineStatusTrackerProvider {
  override fun isTrackedFile(project: Project, file: VirtualFile) = file.extension == "ipynb"
  override fun isMyTracker(tracker: LocalLineStatusTracker<*>) = false
  override fun createTracker(project: Project, file: VirtualFile) = null
}
