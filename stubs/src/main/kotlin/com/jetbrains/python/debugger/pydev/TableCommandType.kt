// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.pydev

/** The kinds of table commands that the debugger runs. */
enum class TableCommandType { DF_INFO, SLICE, DF_DESCRIBE }
