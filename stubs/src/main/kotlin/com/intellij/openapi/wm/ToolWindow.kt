// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.ui.content.ContentManager

/** A tool window, by its id: its tabs. */
class ToolWindow(val id: String) {
  val contentManager = ContentManager()
  val disposable: Disposable = Disposer.newDisposable()
}
