// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

import com.intellij.openapi.util.Disposer

/** The tabs of a tool window. */
class ContentManager {
  val contents = ArrayList<Content>()
  var selectedContent: Content? = null
    private set
  private val listeners = java.util.concurrent.CopyOnWriteArrayList<ContentManagerListener>()

  val contentCount: Int get() = contents.size

  fun addContent(content: Content) = contents.add(content)

  fun addContent(content: Content, index: Int) = contents.add(index, content)

  fun findContent(displayName: String): Content? = contents.firstOrNull { it.displayName == displayName }

  fun setSelectedContent(content: Content) {
    selectedContent = content
  }

  fun addContentManagerListener(listener: ContentManagerListener) {
    listeners.add(listener)
  }

  /** Removes a tab and tells the listeners; the tab is disposed when asked. */
  fun removeContent(content: Content, dispose: Boolean): Boolean {
    if (!contents.remove(content)) return false
    if (selectedContent == content) selectedContent = contents.lastOrNull()
    listeners.forEach { it.contentRemoved(ContentManagerEvent(this, content)) }
    if (dispose) Disposer.dispose(content)
    return true
  }
}
