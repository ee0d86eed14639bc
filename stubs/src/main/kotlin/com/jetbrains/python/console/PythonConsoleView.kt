// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.console

import com.intellij.openapi.util.Key

/** The Python console's view: only its marker key here. */
class PythonConsoleView private constructor() {
  companion object {
    @JvmField
    val CONSOLE_KEY: Key<Boolean> = Key.create("PYDEV_CONSOLE_KEY")
  }
}
