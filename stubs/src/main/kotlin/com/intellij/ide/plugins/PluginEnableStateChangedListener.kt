// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.plugins

import com.intellij.util.messages.Topic

/** Told of plug-ins turned on or off. */
interface PluginEnableStateChangedListener {
  fun stateChanged(pluginDescriptors: Collection<IdeaPluginDescriptor>, enable: Boolean)

  companion object {
    @JvmField
    val TOPIC: Topic<PluginEnableStateChangedListener> = Topic(PluginEnableStateChangedListener::class.java)
  }
}
