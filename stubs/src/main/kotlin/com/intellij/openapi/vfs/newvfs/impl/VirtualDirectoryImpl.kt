// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs.newvfs.impl

import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

/** A folder of the local file system. */
open class VirtualDirectoryImpl(path: Path) : VirtualFile(path) {
  val canonicalPath: String? get() = toNioPath().toRealPath().toString()
}
