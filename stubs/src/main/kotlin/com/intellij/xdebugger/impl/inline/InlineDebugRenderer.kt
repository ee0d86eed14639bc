// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl.inline

import com.intellij.openapi.editor.EditorCustomElementRenderer
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl

/** Shows a variable's value after the end of a line. */
class InlineDebugRenderer(val valueNode: XValueNodeImpl, val position: XSourcePosition, val session: XDebugSession) :
  EditorCustomElementRenderer {
  override fun toString(): String = valueNode.toString()
}
