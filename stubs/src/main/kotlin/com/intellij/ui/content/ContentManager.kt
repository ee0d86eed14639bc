// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

/** The tabs of a tool window. */
class ContentManager {
  val contents = ArrayList<Content>()
  var selectedContent: Content? = null
    private set

  fun addContent(content: Content) = contents.add(content)

  fun findContent(displayName: String): Content? = contents.firstOrNull { it.displayName == displayName }

  fun setSelectedContent(content: Content) {
    selectedContent = content
  }
}
