// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId

/** A plug-in as the IDE knows it. */
interface IdeaPluginDescriptor {
  val pluginId: PluginId
  val isBundled: Boolean
}
