// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** A command that the user invokes. */
abstract class AnAction {
  abstract fun actionPerformed(e: AnActionEvent)
  open fun update(e: AnActionEvent) {}
  open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT
}
