// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.ui

/** The look and feel of the IDE: the stand-in's never changes. */
class LafManager {
  companion object {
    @JvmField
    val TOPIC: com.intellij.util.messages.Topic<LafManagerListener> = com.intellij.util.messages.Topic.create("LafManagerListener", LafManagerListener::class.java)

    private val instance = LafManager()

    @JvmStatic
    fun getInstance(): LafManager = instance
  }
}
