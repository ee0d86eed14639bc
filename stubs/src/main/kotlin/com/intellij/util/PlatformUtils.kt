// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

/** Which kind of IDE this is, from the system property host.ide.kind: general (the default), web or data-science. */
object PlatformUtils {
  private val kind get() = System.getProperty("host.ide.kind", "general")

  @JvmStatic
  fun isIntelliJ(): Boolean = kind == "general"

  @JvmStatic
  fun isWebStorm(): Boolean = kind == "web"

  @JvmStatic
  fun isDataSpell(): Boolean = kind == "data-science"
}
