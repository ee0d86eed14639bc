// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** A group of actions, in order. */
open class DefaultActionGroup : ActionGroup() {
  private val actions = ArrayList<AnAction>()

  fun add(action: AnAction) {
    actions.add(action)
  }

  fun addAll(actions: Collection<AnAction>) {
    this.actions.addAll(actions)
  }

  override fun getChildren(e: AnActionEvent?): Array<AnAction> = actions.toTypedArray()
}
