// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

/** The IDE's folders: the home is the system property idea.home.path, else the current folder. */
object PathManager {
  @JvmStatic
  fun getHomePath(): String = System.getProperty("idea.home.path") ?: System.getProperty("user.dir")

  @JvmStatic
  fun getLibPath(): String = getHomePath() + "/lib"
}
