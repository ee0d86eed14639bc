// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

/** A thread of a debugged Python program: its frames when it is stopped, and why it stopped. */
class PyThreadInfo(val id: String, val name: String?, val frames: List<PyStackFrameInfo>?, val stopReason: Int, val message: String?)
