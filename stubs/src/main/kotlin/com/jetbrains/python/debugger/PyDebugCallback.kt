// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

/** Told of the result of a debugger command, or its failure. */
interface PyDebugCallback<T> {
  fun ok(value: T)

  fun error(exception: PyDebuggerException)
}
