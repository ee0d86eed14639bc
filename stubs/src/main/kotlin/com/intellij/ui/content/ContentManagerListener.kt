// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

/** Hears tabs being added to and removed from a tool window. */
interface ContentManagerListener {
  fun contentAdded(event: ContentManagerEvent) {}

  fun contentRemoved(event: ContentManagerEvent) {}
}
