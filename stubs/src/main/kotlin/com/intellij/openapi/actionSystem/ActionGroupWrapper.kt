// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** A group with [delegate]'s children. */
open class ActionGroupWrapper(val delegate: ActionGroup) : ActionGroup() {
  override fun getChildren(e: AnActionEvent?): Array<AnAction> = delegate.getChildren(e)

  override fun update(e: AnActionEvent) = delegate.update(e)
}
