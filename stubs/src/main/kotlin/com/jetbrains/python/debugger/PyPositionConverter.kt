// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

import com.intellij.xdebugger.XSourcePosition

/** Converts places in the IDE's files to those that Python reports, and back. */
interface PyPositionConverter {
  fun convertToPython(position: XSourcePosition): PySourcePosition

  fun convertFromPython(position: PySourcePosition, frameName: String?): XSourcePosition?
}
