// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.settings

/** The Python debugger's settings: the simplified variables view and how values load. */
class PyDebuggerSettings {
  var isSimplifiedView: Boolean = true
  var valuesPolicy: ValuesPolicy = ValuesPolicy.SYNC

  enum class ValuesPolicy { SYNC, ASYNC, ON_DEMAND }

  companion object {
    private val instance = PyDebuggerSettings()

    @JvmStatic
    fun getInstance(): PyDebuggerSettings = instance
  }
}
