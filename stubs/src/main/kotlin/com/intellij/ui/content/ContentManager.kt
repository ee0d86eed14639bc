// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

/** The tabs of a tool window. */
class ContentManager {
  val contents = ArrayList<Content>()

  fun addContent(content: Content) {
    contents += content
  }
}
