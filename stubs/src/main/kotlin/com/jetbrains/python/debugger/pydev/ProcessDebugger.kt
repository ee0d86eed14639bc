// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.pydev

/** The debugger's side of a Python process. */
interface ProcessDebugger {
  /** The groups of a frame's variables, by their number in the pydev protocol. */
  enum class GROUP_TYPE { DEFAULT, SPECIAL, RETURN }
}
