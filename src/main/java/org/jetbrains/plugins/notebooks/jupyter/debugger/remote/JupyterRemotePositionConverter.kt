/*
 * Translates source positions between the Python debugger and the IDE, resolving Python-side paths
 * through the remote Jupyter file system and sending IDE positions back as path and line.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.impl.XSourcePositionImpl
import com.jetbrains.python.debugger.PyLocalPositionConverter
import com.jetbrains.python.debugger.PyLocalSourcePosition
import com.jetbrains.python.debugger.PySourcePosition
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem

class JupyterRemotePositionConverter : PyLocalPositionConverter() {
  /**
   * Ignores frameName; a path the remote file system cannot find gives a null file.
   */
  override fun convertFromPython(position: PySourcePosition, frameName: String?): XSourcePosition? =
    XSourcePositionImpl.create(
      JupyterRemoteFileSystem.getInstance().findFileByPath(position.file) as VirtualFile?,
      position.line
    )

  override fun convertToPython(position: XSourcePosition): PySourcePosition =
    PyLocalSourcePosition(position.file.path, position.line)
}
