// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project
import java.awt.Component
import java.awt.KeyboardFocusManager

/** Moves the keyboard focus between the components of a project's frame (the stand-in's are on no screen). */
class IdeFocusManager private constructor() {
  val focusOwner: Component? get() = KeyboardFocusManager.getCurrentKeyboardFocusManager().focusOwner

  fun requestFocusInProject(component: Component, project: Project?) {
    component.requestFocusInWindow()
  }

  /**
   * Does nothing in this stub; the platform moves the focus.
   */
  fun requestFocus(component: Component, forced: Boolean) {}

  companion object {
    private val instance = IdeFocusManager()

    @JvmStatic
    fun getGlobalInstance(): IdeFocusManager = instance

    @JvmStatic
    fun getInstance(project: Project?): IdeFocusManager = instance
  }
}
