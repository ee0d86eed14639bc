// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

/** The tabs of a tool window. */
class ContentManager {
  val contents = ArrayList<Content>()
  var selectedContent: Content? = null
    private set

  private val listeners = java.util.concurrent.CopyOnWriteArrayList<ContentManagerListener>()
  var isDisposed: Boolean = false
    private set

  val contentCount: Int get() = contents.size

  fun addContent(content: Content) = addContent(content, contents.size)

  fun addContent(content: Content, index: Int): Boolean {
    contents.add(index.coerceIn(0, contents.size), content)
    listeners.forEach { it.contentAdded(ContentManagerEvent(this, content, contents.indexOf(content))) }
    return true
  }

  /** Removes a tab and tells the listeners; disposes it when asked to. */
  fun removeContent(content: Content, dispose: Boolean): Boolean {
    val index = contents.indexOf(content)
    if (index < 0) return false
    contents.removeAt(index)
    if (selectedContent == content) selectedContent = contents.firstOrNull()
    listeners.forEach { it.contentRemoved(ContentManagerEvent(this, content, index)) }
    if (dispose) com.intellij.openapi.util.Disposer.dispose(content)
    return true
  }

  fun addContentManagerListener(listener: ContentManagerListener) {
    listeners.add(listener)
  }

  fun findContent(displayName: String): Content? = contents.firstOrNull { it.displayName == displayName }

  fun setSelectedContent(content: Content) {
    selectedContent = content
  }
}
