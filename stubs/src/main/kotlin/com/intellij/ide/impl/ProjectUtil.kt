// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.impl

/** Where new projects go by default. */
object ProjectUtil {
  /** The folder that new projects are created in: ~/PycharmProjects-like, here the user's home. */
  @JvmStatic
  fun getBaseDir(): String = System.getProperty("user.home")

  @JvmStatic
  fun getUserHomeProjectDir(): String = getBaseDir()
}
