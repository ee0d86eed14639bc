// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.vfs.VirtualFile

/** Files outside the project that may be written without asking. */
object NonProjectFileWritingAccessProvider {
  private val allowed = java.util.Collections.newSetFromMap(java.util.concurrent.ConcurrentHashMap<VirtualFile, Boolean>())

  @JvmStatic
  fun allowWriting(files: Iterable<VirtualFile>) {
    allowed.addAll(files)
  }

  @JvmStatic
  fun isWriteAccessAllowed(file: VirtualFile): Boolean = file in allowed
}
