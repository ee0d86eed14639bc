// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.content.ContentManager

/** A tool window, by its id: its tabs, of a project. */
class ToolWindow(val id: String, private val owner: Project? = null, private val onRemove: () -> Unit = {}) {
  val contentManager = ContentManager()
  val disposable: Disposable = Disposer.newDisposable()
  val project: Project get() = checkNotNull(owner) { "Tool window $id has no project" }
  val isDisposed: Boolean get() = com.intellij.openapi.util.Disposer.isDisposed(disposable)
  var isVisible = false
    private set

  /** Shows the window, then runs [onShown]. */
  fun show(onShown: Runnable? = null) {
    isVisible = true
    onShown?.run()
  }

  var hidesOnEmptyContent = true
    private set
  var isActive = false
    private set

  var icon: javax.swing.Icon? = null
    private set

  fun setIcon(icon: javax.swing.Icon) {
    this.icon = icon
  }

  fun setToHideOnEmptyContent(hide: Boolean) {
    hidesOnEmptyContent = hide
  }

  // Runs the callback but leaves isVisible false; the platform shows the window first.
  fun activate(runnable: Runnable?, autoFocusContents: Boolean) {
    runnable?.run()
  }

  /** Shows the window: printed. */
  fun show() {
    isActive = true
    println("Tool window $id shown")
  }

  fun remove() {
    onRemove()
    Disposer.dispose(disposable)
  }
}
