// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.impl.XSourcePositionImpl

object XDebuggerUtil {
  @JvmStatic
  fun getInstance(): XDebuggerUtil = this

  /** The position of a line (from 0) of a file. */
  fun createPosition(file: VirtualFile?, line: Int): XSourcePosition? = XSourcePositionImpl.create(file, line)
}
