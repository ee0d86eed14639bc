// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import com.intellij.openapi.application.ApplicationManager
import com.intellij.util.messages.Topic

/** Power save mode: off unless turned on; each change is told on the application's bus. */
object PowerSaveMode {
  @Volatile
  private var enabled = false

  @JvmStatic
  fun isEnabled(): Boolean = enabled

  @JvmStatic
  fun setEnabled(value: Boolean) {
    if (enabled == value) return
    enabled = value
    ApplicationManager.getApplication().messageBus.syncPublisher(TOPIC).powerSaveStateChanged()
  }

  fun interface Listener {
    fun powerSaveStateChanged()
  }

  @JvmField
  val TOPIC: Topic<Listener> = Topic.create("power save mode", Listener::class.java)
}
