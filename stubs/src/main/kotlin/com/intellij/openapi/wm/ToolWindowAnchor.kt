// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

/** Where a tool window stands. */
enum class ToolWindowAnchor { TOP, LEFT, BOTTOM, RIGHT }
