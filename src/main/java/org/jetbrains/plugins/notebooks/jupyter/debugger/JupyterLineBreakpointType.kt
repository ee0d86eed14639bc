/*
 * Allows line breakpoints in notebook files only, with no properties of their own.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.intellij.xdebugger.breakpoints.XLineBreakpointType
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType

/** Breakpoints on the lines of notebook cells; they have no properties of their own. */
class JupyterLineBreakpointType : XLineBreakpointType<XBreakpointProperties<*>>(ID, JupyterBundle.message("jupyter.line.breakpoint.title")) {
  /**
   * Every line of a file of the Jupyter file type is accepted; neither the line nor the project is
   * checked.
   */
  override fun canPutAt(file: VirtualFile, line: Int, project: Project): Boolean = file.fileType == JupyterFileType

  /**
   * Null, since these breakpoints keep no properties.
   */
  override fun createBreakpointProperties(file: VirtualFile, line: Int): XBreakpointProperties<*>? = null

  companion object {
    /**
     * The id the platform files these breakpoints under.
     */
    const val ID: String = "jupyter-line"
  }
}
