// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.plugins

/** Installs and uninstalls plug-ins, and tells the listeners. */
object PluginInstaller {
  private val listeners = java.util.concurrent.CopyOnWriteArrayList<PluginStateListener>()

  @JvmStatic
  fun addStateListener(listener: PluginStateListener) = listeners.add(listener)
}
