// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** An action that does what [delegate] does, with a presentation of its own. */
open class AnActionWrapper(val delegate: AnAction) : AnAction() {
  override fun update(e: AnActionEvent) = delegate.update(e)

  override fun actionPerformed(e: AnActionEvent) = delegate.actionPerformed(e)

  override fun getActionUpdateThread(): ActionUpdateThread = delegate.getActionUpdateThread()
}
