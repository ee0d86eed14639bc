// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.console

import com.intellij.openapi.util.Key
import com.jetbrains.python.parsing.console.PythonConsoleData

object PyConsoleUtil {
  @JvmField
  val PYTHON_CONSOLE_DATA: Key<PythonConsoleData> = Key.create("python-console-data")
}
