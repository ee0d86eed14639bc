// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

/** Told of the tabs of a tool window. */
interface ContentManagerListener {
  fun contentRemoved(event: ContentManagerEvent) {}
}
