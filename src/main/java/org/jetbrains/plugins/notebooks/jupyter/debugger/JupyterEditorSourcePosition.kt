package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.xdebugger.XSourcePosition

/** A position in a notebook's cells, as the notebook editor shows it: the place it wraps. */
class JupyterEditorSourcePosition(private val position: XSourcePosition) : XSourcePosition by position {
  override fun equals(other: Any?): Boolean = other is JupyterEditorSourcePosition && other.position == position

  override fun hashCode(): Int = position.hashCode()

  override fun toString(): String = position.toString()
}
