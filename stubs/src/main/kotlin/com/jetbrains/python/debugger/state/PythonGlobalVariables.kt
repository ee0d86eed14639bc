// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.state

import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree

/** A program's global variables, and the tree that shows them, if any. */
data class PythonGlobalVariables(val values: XValueChildrenList?, val tree: XDebuggerTree?)
