// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView

/** How the project view shows its nodes. */
interface ViewSettings : NodeSortSettings {
  companion object {
    @JvmField
    val DEFAULT: ViewSettings = object : ViewSettings {}
  }
}
