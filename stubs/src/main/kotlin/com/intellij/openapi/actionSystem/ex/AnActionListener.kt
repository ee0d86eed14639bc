// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.util.messages.Topic

/** Told of the actions performed. */
interface AnActionListener {
  fun beforeActionPerformed(action: AnAction, event: AnActionEvent) {}

  fun afterActionPerformed(action: AnAction, event: AnActionEvent) {}

  companion object {
    @JvmField
    val TOPIC: Topic<AnActionListener> = Topic(AnActionListener::class.java)
  }
}
