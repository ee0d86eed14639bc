// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.console

import com.intellij.openapi.util.Key

/** Starts a Python console; here only the key of its communication, which the console's file keeps. */
interface PydevConsoleRunner {
  companion object {
    @JvmField
    val CONSOLE_COMMUNICATION_KEY: Key<Any> = Key.create("PYDEV_CONSOLE_COMMUNICATION_KEY")
  }
}
