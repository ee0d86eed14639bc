// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem.ex

/** What the action manager knows of the actions run: the last one's id (the start's `--action` sets it). */
class ActionManagerEx private constructor() {
  @Volatile
  var lastPreformedActionId: String? = null

  companion object {
    private val instance = ActionManagerEx()

    @JvmStatic
    fun getInstanceEx(): ActionManagerEx = instance
  }
}
