// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import java.util.function.Supplier
import javax.swing.Icon

/** An action that is on or off: performing it flips its state. */
abstract class ToggleAction : AnAction {
  constructor() : super()

  constructor(text: Supplier<String>, description: Supplier<String>, icon: Icon?) : super(text, description, icon)

  abstract fun isSelected(e: AnActionEvent): Boolean

  abstract fun setSelected(e: AnActionEvent, state: Boolean)

  override fun actionPerformed(e: AnActionEvent) {
    setSelected(e, !isSelected(e))
  }
}
