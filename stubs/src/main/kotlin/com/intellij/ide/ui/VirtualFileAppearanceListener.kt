// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.ui

import com.intellij.openapi.vfs.VirtualFile

/** Told when a file's icon or text in the trees should be drawn anew; the stand-in draws no trees and prints the file. */
interface VirtualFileAppearanceListener {
  companion object {
    @JvmStatic
    fun fireVirtualFileAppearanceChanged(file: VirtualFile) = println("Appearance of ${file.path} changed")
  }
}
