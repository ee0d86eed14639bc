package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.xdebugger.XSourcePosition

/** Where a cell starts in its notebook's file: its first line. */
data class CellSourcePosition(val start: XSourcePosition)
