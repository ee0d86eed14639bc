// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.notification

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project

/**
 * A balloon: the start prints it (its title, its text, its actions); it expires at once, as if the user had closed it.
 */
open class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
  constructor(groupId: String, content: String, type: NotificationType) : this(groupId, "", content, type)

  private var whenExpired: Runnable? = null
  val actions = ArrayList<AnAction>()
  var contextHelpAction: AnAction? = null
    private set
  var isImportant: Boolean = false
    private set

  fun whenExpired(runnable: Runnable?): Notification = apply { whenExpired = runnable }

  var listener: NotificationListener? = null
    private set

  fun setListener(listener: NotificationListener) = apply { this.listener = listener }

  fun addAction(action: AnAction) = apply { actions.add(action) }

  fun addActions(actions: Collection<AnAction>) = apply { this.actions.addAll(actions) }

  fun setContextHelpAction(action: AnAction) = apply { contextHelpAction = action }

  fun setImportant(important: Boolean) = apply { isImportant = important }

  fun notify(project: Project?) {
    println("Notification ($type): " + listOf(title, content).filter { it.isNotEmpty() }.joinToString(": "))
    if (actions.isNotEmpty()) println("  actions: " + actions.joinToString(" | "))
    contextHelpAction?.let { println("  help: $it") }
    whenExpired?.run()
  }

  var isExpired: Boolean = false
    private set

  /**
   * Only sets the flag: the whenExpired runnable is not run here, as the IDE runs it on expiry.
   */
  fun expire() {
    isExpired = true
  }

  fun hideBalloon() {}
}
