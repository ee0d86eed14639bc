// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.console

import com.intellij.openapi.vfs.VirtualFile

/** Helpers of the Python console's runner. */
object PydevConsoleRunnerUtil {
  /** Whether the file is the document of a Python console view: the stand-in opens no console views in editors. */
  @JvmStatic
  fun isConsoleView(file: VirtualFile): Boolean = false
}
