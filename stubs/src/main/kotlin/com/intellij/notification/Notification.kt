// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.notification

import com.intellij.openapi.project.Project

/** A balloon: the start prints it; it expires at once, as if the user had closed it. */
class Notification(val groupId: String, val content: String, val type: NotificationType) {
  private var whenExpired: Runnable? = null

  fun whenExpired(runnable: Runnable?): Notification = apply { whenExpired = runnable }

  fun notify(project: Project?) {
    println("Notification ($type): $content")
    whenExpired?.run()
  }
}
