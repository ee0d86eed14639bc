// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.event.EditorMouseEvent

/** Shows an editor's context menu for a mouse event: the stand-in prints the menu's action group. */
abstract class ContextMenuPopupHandler {
  abstract fun handlePopup(event: EditorMouseEvent): Boolean

  /** The menu of an action group by id. */
  abstract class ById : ContextMenuPopupHandler() {
    abstract fun getActionGroupId(event: EditorMouseEvent): String?

    override fun handlePopup(event: EditorMouseEvent): Boolean {
      val id = getActionGroupId(event) ?: return false
      println("Context menu $id")
      return true
    }
  }
}
