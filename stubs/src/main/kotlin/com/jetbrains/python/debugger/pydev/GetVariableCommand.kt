// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.pydev

import com.jetbrains.python.debugger.PyDebugValue

object GetVariableCommand {
  /** The name by which pydev finds a value: the names from the frame's variable down, separated by tabs. */
  @JvmStatic
  fun composeName(value: PyDebugValue): String = value.fullName
}
