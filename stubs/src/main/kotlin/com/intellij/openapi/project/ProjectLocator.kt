// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project

import com.intellij.openapi.vfs.VirtualFile

/** The open project that a file belongs to: the start opens one, which holds every file it touches. */
open class ProjectLocator {
  open fun guessProjectForFile(file: VirtualFile?): Project? = openProject

  companion object {
    /** Set by the start when it opens the project. */
    @JvmStatic
    var openProject: Project? = null

    private val instance = ProjectLocator()

    @JvmStatic
    fun getInstance(): ProjectLocator = instance
  }
}
