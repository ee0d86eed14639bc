// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project

/** The windows of the IDE: none here, with no screen. */
class WindowManager private constructor() {
  fun getIdeFrame(project: Project?): IdeFrame? = null

  companion object {
    private val instance = WindowManager()

    @JvmStatic
    fun getInstance() = instance
  }
}
