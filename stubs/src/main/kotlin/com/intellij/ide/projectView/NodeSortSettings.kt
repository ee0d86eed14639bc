// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView

/** How the project view orders nodes. */
interface NodeSortSettings {
  val isFoldersAlwaysOnTop: Boolean get() = true
}
