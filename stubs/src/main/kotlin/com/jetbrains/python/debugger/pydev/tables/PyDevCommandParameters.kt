// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.pydev.tables

/** The rows [start, end) of a slice command. */
data class PyDevCommandParameters(val start: Int, val end: Int) : TableCommandParameters
