// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import com.intellij.xdebugger.XSourcePosition

/** A line of a file (from 0); equal positions name the same file and line. */
class XSourcePositionImpl private constructor(private val file: VirtualFile, private val line: Int) : XSourcePosition {
  override fun getFile() = file

  override fun getLine() = line

  override fun getOffset(): Int {
    val document = FileDocumentManager.getInstance().getDocument(file) ?: return 0
    return if (line < document.lineCount) document.getLineStartOffset(line) else document.textLength
  }

  override fun createNavigatable(project: Project): Navigatable = XDebuggerUtilImpl.createNavigatable(project, this)

  override fun equals(other: Any?) = other is XSourcePositionImpl && other.file == file && other.line == line

  override fun hashCode() = file.hashCode() * 31 + line

  override fun toString() = "${file.path}:${line + 1}"

  companion object {
    @JvmStatic
    fun create(file: VirtualFile?, line: Int): XSourcePositionImpl? = if (file == null || line < 0) null else XSourcePositionImpl(file, line)
  }
}
