// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

/** A place in a file on this machine. */
class PyLocalSourcePosition(file: String, line: Int) : PySourcePosition(file, line)
