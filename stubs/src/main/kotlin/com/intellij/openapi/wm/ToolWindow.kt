// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.ui.content.ContentManager

/** A tool window of a project. */
class ToolWindow(val id: String, val project: Project) {
  val disposable = Disposable {}
  val contentManager = ContentManager()
  var hidesOnEmptyContent = true
    private set

  fun setToHideOnEmptyContent(hide: Boolean) {
    hidesOnEmptyContent = hide
  }
}
