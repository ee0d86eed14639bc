// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.util.Key
import javax.swing.JComponent

/** An action that shows as its own component in a toolbar. */
interface CustomComponentAction {
  /** The component of the action in a toolbar, made by [createCustomComponent]; the stand-in's toolbar makes no other. */
  fun createCustomComponent(presentation: Presentation, place: String): JComponent = javax.swing.JPanel()

  companion object {
    /** Where a toolbar keeps the action's component, on the action's presentation. */
    @JvmField
    val COMPONENT_KEY: Key<JComponent> = Key.create("customComponent")
  }
}
