// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution

enum class Platform {
  WINDOWS, UNIX;

  companion object {
    @JvmStatic
    fun current(): Platform = if (System.getProperty("os.name").startsWith("Windows")) WINDOWS else UNIX
  }
}
