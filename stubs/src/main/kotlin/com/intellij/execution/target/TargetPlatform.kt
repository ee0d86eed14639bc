// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

import java.io.File

/** The operating system of a target, as its paths are written. */
class TargetPlatform(val pathSeparator: String) {
  companion object {
    @JvmField
    val CURRENT: TargetPlatform = TargetPlatform(File.pathSeparator)
  }
}
