// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.actions

import java.io.File

/** Shows a file in the system's file manager: here, prints it. */
object RevealFileAction {
  @JvmStatic
  fun openFile(file: File) = println("file manager shows ${file.path}")
}
