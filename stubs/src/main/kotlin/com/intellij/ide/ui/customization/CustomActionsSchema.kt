// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.ui.customization

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction

/** The user's changes to menus and toolbars (Settings | Appearance | Menus and Toolbars); the stand-in has none. */
class CustomActionsSchema {
  /** The action of [id] as the user's changes leave it: here the registered one. */
  fun getCorrectedAction(id: String): AnAction? = ActionManager.getInstance().getAction(id)

  companion object {
    private val instance = CustomActionsSchema()

    @JvmStatic
    fun getInstance(): CustomActionsSchema = instance
  }
}
