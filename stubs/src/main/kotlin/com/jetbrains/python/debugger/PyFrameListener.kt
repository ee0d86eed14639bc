// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

interface PyFrameListener {
  fun frameChanged()
  fun sessionStopped(communication: PyFrameAccessor?) {}
}
