// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

/** The IDE's folders: the home is the system property idea.home.path, else the current folder. */
object PathManager {
  @JvmStatic
  fun getHomePath(): String = System.getProperty("idea.home.path") ?: System.getProperty("user.dir")

  @JvmStatic
  fun getLibPath(): String = getHomePath() + "/lib"

  /** The folder of caches and downloads: the system property idea.system.path, else `system` under the home. */
  @JvmStatic
  fun getSystemPath(): String = System.getProperty("idea.system.path") ?: (getHomePath() + "/system")
}
