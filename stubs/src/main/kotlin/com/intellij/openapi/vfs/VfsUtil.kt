// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs

/** Writes file text to the disk; finds the files of paths. */
object VfsUtil {
  /** The local file at [path] ([refreshIfNeeded]: the stand-in's files are read from the disk anyway). */
  @JvmStatic
  fun findFile(path: java.nio.file.Path, refreshIfNeeded: Boolean): VirtualFile? = LocalFileSystem.getInstance().findFileByNioFile(path)

  /** Files are read from the disk anyway: nothing to refresh. */
  @JvmStatic
  fun markDirtyAndRefresh(async: Boolean, recursive: Boolean, reloadChildren: Boolean, vararg files: VirtualFile?) {}

  @JvmStatic
  fun saveText(file: VirtualFile, text: String) {
    // Writes straight to the disk with no VFS event; the real VfsUtil writes through the file's
    // content.
    java.nio.file.Files.writeString(file.toNioPath, text)
  }
}
