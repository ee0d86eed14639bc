// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.ide

/** The IDE's built-in web server on this machine: the stand-in starts none and names its default port. */
class BuiltInServerManager {
  val port: Int = 63342

  companion object {
    private val instance = BuiltInServerManager()

    @JvmStatic
    fun getInstance(): BuiltInServerManager = instance
  }
}
