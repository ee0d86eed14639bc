// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.notification

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project

/** A balloon of the IDE: shown here by printing its title, its text and its actions. */
open class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
  val actions = ArrayList<AnAction>()
  var contextHelpAction: AnAction? = null
    private set
  var isImportant: Boolean = false
    private set

  fun addAction(action: AnAction) = apply { actions.add(action) }

  fun addActions(actions: Collection<AnAction>) = apply { this.actions.addAll(actions) }

  fun setContextHelpAction(action: AnAction) = apply { contextHelpAction = action }

  fun setImportant(important: Boolean) = apply { isImportant = important }

  fun notify(project: Project?) {
    println("notification [$groupId] $type: $title")
    println("  $content")
    if (actions.isNotEmpty()) println("  actions: " + actions.joinToString(" | "))
    contextHelpAction?.let { println("  help: $it") }
  }

  fun hideBalloon() {}
}
