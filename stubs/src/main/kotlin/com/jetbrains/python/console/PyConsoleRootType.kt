// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.console

import com.intellij.execution.console.ConsoleRootType

/** Where the Python consoles keep their history. */
class PyConsoleRootType private constructor() : ConsoleRootType("py", "Python Consoles") {
  companion object {
    private val instance = PyConsoleRootType()

    @JvmStatic
    fun getInstance(): PyConsoleRootType = instance
  }
}
