// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl.inline

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.impl.evaluate.quick.XDebuggerTreeCreator
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import java.awt.Point

/** Shows its own popup for an inline value that the user clicks (extension point com.intellij.xdebugger.inlineValuePopupProvider). */
interface InlineValuePopupProvider {
  fun accepts(xValueNode: XValueNodeImpl): Boolean

  fun showPopup(xValueNode: XValueNodeImpl, session: XDebugSession, position: XSourcePosition, treeCreator: XDebuggerTreeCreator,
                editor: Editor, point: Point, hideRunnable: Runnable?)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<InlineValuePopupProvider> = ExtensionPointName.create("com.intellij.xdebugger.inlineValuePopupProvider")
  }
}
