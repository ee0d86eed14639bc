// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

/** The side of the frame a tool window sits on. */
enum class ToolWindowAnchor { TOP, LEFT, BOTTOM, RIGHT }
