// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project
import java.awt.Component

/** Moves the keyboard focus; the stand-in's components are on no screen, so it does nothing. */
class IdeFocusManager private constructor() {
  fun requestFocus(component: Component, forced: Boolean) {}

  companion object {
    private val instance = IdeFocusManager()

    @JvmStatic
    fun getInstance(project: Project?): IdeFocusManager = instance
  }
}
