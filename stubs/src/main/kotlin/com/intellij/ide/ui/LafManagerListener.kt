// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.ui

/** Told when the look and feel changes. */
fun interface LafManagerListener {
  fun lookAndFeelChanged(source: LafManager)

  companion object {
    @JvmField
    val TOPIC: com.intellij.util.messages.Topic<LafManagerListener> = com.intellij.util.messages.Topic(LafManagerListener::class.java)
  }
}
