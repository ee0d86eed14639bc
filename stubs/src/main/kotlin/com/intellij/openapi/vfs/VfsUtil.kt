// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs

/** Writes file text to the disk. */
object VfsUtil {
  @JvmStatic
  fun saveText(file: VirtualFile, text: String) {
    java.nio.file.Files.writeString(file.toNioPath, text)
  }
}
