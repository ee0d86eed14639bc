// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.xdebugger.XSourcePosition

/** Positions of files on this machine: the same path, lines from 0 in the IDE and from 1 in Python. */
open class PyLocalPositionConverter : PyPositionConverter {
  override fun convertToPython(position: XSourcePosition): PySourcePosition = PySourcePosition(position.file.path, position.line + 1)

  /** The position of a frame that Python reports, as is. */
  fun convertPythonToFrame(file: String, line: Int): PySourcePosition = PyLocalSourcePosition(file, line)

  override fun convertFromPython(position: PySourcePosition, frameName: String?): XSourcePosition? {
    val file = LocalFileSystem.getInstance().findFileByPath(position.file) ?: return null
    return object : XSourcePosition {
      override fun getLine() = position.line - 1
      override fun getOffset() = 0
      override fun getFile() = file
      override fun createNavigatable(project: com.intellij.openapi.project.Project) =
        com.intellij.xdebugger.impl.XDebuggerUtilImpl.createNavigatable(project, this)
    }
  }
}
