package org.jetbrains.plugins.notebooks.jupyter.variables.inline

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.impl.XDebuggerUtilImpl

/**
 * Every value maps to the start of the file (line 0, offset 0), whatever cell it came from.
 */
class JupyterInlineValuePosition(private val virtualFile: VirtualFile): XSourcePosition {
    override fun getFile(): VirtualFile = virtualFile

    override fun getLine(): Int = 0

    override fun getOffset(): Int = 0

    override fun createNavigatable(project: Project): Navigatable = XDebuggerUtilImpl.createNavigatable(project, this)
}
