// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

/** A place as Python reports it: a file path and a line (from 1). */
open class PySourcePosition(val file: String, val line: Int) {
  override fun toString() = "$file:$line"
}
