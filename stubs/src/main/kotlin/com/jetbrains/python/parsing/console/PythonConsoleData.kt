// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.parsing.console

/** What the Python console's parser knows of its console. */
class PythonConsoleData {
  var isIPythonEnabled: Boolean = false
    private set

  fun setIPythonEnabled(enabled: Boolean) {
    isIPythonEnabled = enabled
  }
}
