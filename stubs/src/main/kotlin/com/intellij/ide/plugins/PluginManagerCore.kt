// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.plugins

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.PluginId

/** The plug-ins loaded: here, the one of plugin.xml, known by its id and the modules it declares. */
object PluginManagerCore {
  @JvmStatic
  fun getPlugin(id: PluginId?): IdeaPluginDescriptor? {
    val plugin = ApplicationManager.getApplication().plugin
    if (id == null || (id.idString != plugin.id && id.idString !in plugin.modules)) return null
    return object : IdeaPluginDescriptor {
      override val pluginId: PluginId = id
      /**
       * Always false here; the IDE's is true for plug-ins shipped with it.
       */
      override val isBundled: Boolean = false
    }
  }
}
