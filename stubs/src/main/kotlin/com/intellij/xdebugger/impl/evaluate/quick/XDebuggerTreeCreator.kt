// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl.evaluate.quick

/** Makes the tree of a value that the debugger's value popups show: the stand-in shows none. */
class XDebuggerTreeCreator
