package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.xdebugger.XSourcePosition
import org.jetbrains.plugins.notebooks.jupyter.editor.getDocumentByOriginalVirtualFile

/** A position in a notebook's cells, as the notebook editor shows it: the place it wraps. */
class JupyterEditorSourcePosition(private val position: XSourcePosition) : XSourcePosition by position {
  /** The line's start in the notebook editor's text (the origin file's own document is its JSON). */
  override fun getOffset(): Int = getDocumentByOriginalVirtualFile(file)?.takeIf { line < it.lineCount }?.getLineStartOffset(line) ?: position.offset

  /**
   * Equality and hash follow the wrapped position only, so two wrappers of equal positions are
   * equal, but a wrapper never equals the bare position.
   */
  override fun equals(other: Any?): Boolean = other is JupyterEditorSourcePosition && other.position == position

  override fun hashCode(): Int = position.hashCode()

  override fun toString(): String = position.toString()
}
