// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm.ex

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.IdeFrame
import com.intellij.openapi.wm.WindowManager

/** The windows of the projects: none are shown here. */
class WindowManagerEx private constructor() {
  fun findFrameFor(project: Project?): IdeFrame? = WindowManager.getInstance().getIdeFrame(project)

  companion object {
    private val instance = WindowManagerEx()

    @JvmStatic
    fun getInstanceEx(): WindowManagerEx = instance
  }
}
