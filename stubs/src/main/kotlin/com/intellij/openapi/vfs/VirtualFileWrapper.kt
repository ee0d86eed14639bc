// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs

import java.io.File

/** A file chosen in a save dialog, which may not exist yet. */
class VirtualFileWrapper(val file: File) {
  /** The file; with [createIfNotExist], made empty when it is not there yet. */
  fun getVirtualFile(createIfNotExist: Boolean): VirtualFile? {
    if (!file.exists() && createIfNotExist) file.createNewFile()
    return if (file.exists()) VirtualFile(file.toPath()) else null
  }

  val virtualFile: VirtualFile? get() = getVirtualFile(false)
}
