// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

/** The tabs of a tool window. */
class ContentManager {
  val contents = ArrayList<Content>()
  var selectedContent: Content? = null
    private set

  fun addContent(content: Content) = contents.add(content)

  fun addContent(content: Content, index: Int) = contents.add(index, content)

  fun findContent(displayName: String): Content? = contents.firstOrNull { it.displayName == displayName }

  fun removeContent(content: Content, dispose: Boolean): Boolean = contents.remove(content).also {
    if (selectedContent == content) selectedContent = null
  }

  fun setSelectedContent(content: Content) {
    selectedContent = content
  }
}
