// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import java.awt.event.MouseEvent

/** A mouse event in an editor, at a text offset and position of one of its areas. */
class EditorMouseEvent(val editor: Editor, val mouseEvent: MouseEvent, val area: EditorMouseEventArea?, val offset: Int,
                       val logicalPosition: LogicalPosition) : java.util.EventObject(editor) {
  val isConsumed: Boolean get() = mouseEvent.isConsumed

  fun consume() = mouseEvent.consume()
}
