/*
 * Mouse listener for components placed inside an editor that moves the editor's caret to the line
 * where the clicked component sits.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.openapi.editor.VisualPosition
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.ComponentUtil
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.SwingUtilities

class MoveCaretClickHandler : MouseAdapter() {

  // Moves the caret to the start of the visual line at the clicked component's top-left corner.
  override fun mouseClicked(e: MouseEvent) {
    // Walks up from the clicked component; if it has no EditorComponentImpl ancestor, the click is
    // ignored.
    val editorComponent = ComponentUtil.findParentByCondition(e.component) {
      it is EditorComponentImpl
    } as? EditorComponentImpl ?: return
    val editor = editorComponent.editor
    val clickPoint = e.component
    // The mouse coordinates in e are not used, so a click anywhere on the component gives the same
    // line.
    val xyPosition = SwingUtilities.convertPoint(clickPoint, 0, 0, editorComponent)
    var position = editor.xyToVisualPosition(xyPosition)
    position = VisualPosition(position.line, 0)
    val caretModel = editor.caretModel
    caretModel.moveToVisualPosition(position)
  }
}
