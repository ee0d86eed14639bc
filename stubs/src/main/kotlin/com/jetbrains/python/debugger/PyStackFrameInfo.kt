// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

/** What pydev tells of a frame: its thread, id, name and place. */
class PyStackFrameInfo(val threadId: String, val id: String, val name: String, val position: PySourcePosition?)
