// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

/** Which IDE this is, from the system property idea.platform.prefix (default: the IntelliJ one). */
object PlatformUtils {
  private val prefix get() = System.getProperty("idea.platform.prefix", "idea")

  @JvmStatic
  fun isIntelliJ(): Boolean = prefix == "idea" || prefix == "Idea"

  @JvmStatic
  fun isWebStorm(): Boolean = prefix == "WebStorm"

  @JvmStatic
  fun isDataSpell(): Boolean = prefix == "DataSpell"
}
