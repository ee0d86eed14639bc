// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

class PyDebuggerException(message: String?) : Exception(message)
