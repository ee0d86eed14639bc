// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

/** Power save mode: the stand-in host never turns it on. */
object PowerSaveMode {
  @JvmStatic
  fun isEnabled(): Boolean = false
}
