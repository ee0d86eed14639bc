// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import javax.swing.Icon

/** An action of the IDE. */
abstract class AnAction(text: String? = null, description: String? = null, icon: Icon? = null) {
  val templatePresentation = Presentation(text, description, icon)

  open fun update(e: AnActionEvent) {}

  abstract fun actionPerformed(e: AnActionEvent)

  open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT

  override fun toString(): String = templatePresentation.text ?: javaClass.simpleName
}
