// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution

import com.intellij.util.messages.Topic

/** Told when run configurations are added, removed or changed. */
interface RunManagerListener {
  fun runConfigurationAdded(settings: RunnerAndConfigurationSettings) {}
  fun runConfigurationRemoved(settings: RunnerAndConfigurationSettings) {}
  fun runConfigurationChanged(settings: RunnerAndConfigurationSettings, existingId: String?) {}
  fun runConfigurationChanged(settings: RunnerAndConfigurationSettings) {}

  companion object {
    @JvmField
    val TOPIC: Topic<RunManagerListener> = Topic(RunManagerListener::class.java)
  }
}
