// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

import java.io.File

/** The source folders of plug-ins, under the IDE's home. */
object PluginPathManager {
  @JvmStatic
  fun getPluginHome(name: String): File = File(PathManager.getHomePath(), "plugins/$name")
}
