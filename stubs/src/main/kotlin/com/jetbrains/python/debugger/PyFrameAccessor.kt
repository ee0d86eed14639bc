// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

import com.intellij.openapi.project.Project
import com.jetbrains.python.debugger.pydev.TableCommandType
import com.jetbrains.python.debugger.pydev.tables.TableCommandParameters

/** Access to a running Python frame (debugger or console). */
interface PyFrameAccessor {
  fun getProject(): Project? = null

  @Throws(PyDebuggerException::class)
  fun execTableCommand(command: String, commandType: TableCommandType, tableCommandParameters: TableCommandParameters?): String?

  fun addFrameListener(listener: PyFrameListener) {}
}
