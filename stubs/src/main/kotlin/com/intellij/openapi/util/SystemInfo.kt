// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

object SystemInfo {
  private val osName = System.getProperty("os.name").lowercase()

  @JvmField val isLinux = osName.startsWith("linux")
  @JvmField val isMac = osName.startsWith("mac")
  @JvmField val isWindows = osName.startsWith("windows")
}
