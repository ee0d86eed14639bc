// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.pydev.tables

/** Where a command's answer is read from: the printed stream or the displayed data. */
enum class CommandOutputType { STREAM, DISPLAY }
