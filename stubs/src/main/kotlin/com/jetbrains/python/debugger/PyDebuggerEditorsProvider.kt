// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider

/** Makes the editors of Python expressions in the debugger. */
class PyDebuggerEditorsProvider : XDebuggerEditorsProvider()
