// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.actionSystem.ex.ActionManagerEx

/** The id of the last action performed in an editor. */
class EditorLastActionTracker private constructor() {
  /**
   * This is whatever action ran last, in an editor or not.
   */
  fun getLastActionId(): String? = ActionManagerEx.getInstanceEx().lastPreformedActionId

  companion object {
    private val instance = EditorLastActionTracker()

    @JvmStatic
    fun getInstance() = instance
  }
}
