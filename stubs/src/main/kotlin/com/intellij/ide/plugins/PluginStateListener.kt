// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.plugins

/** Told of plug-ins installed and uninstalled. */
interface PluginStateListener {
  fun install(descriptor: IdeaPluginDescriptor)
  fun uninstall(descriptor: IdeaPluginDescriptor)
}
