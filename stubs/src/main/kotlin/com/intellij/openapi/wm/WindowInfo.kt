// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

/** How a tool window is laid out. */
interface WindowInfo {
  val id: String?
}
