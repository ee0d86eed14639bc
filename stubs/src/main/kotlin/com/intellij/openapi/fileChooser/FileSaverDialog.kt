// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileChooser

import com.intellij.openapi.vfs.VirtualFileWrapper
import java.nio.file.Path

/** A dialog that asks where to save a file. */
interface FileSaverDialog {
  fun save(baseDir: Path?, filename: String?): VirtualFileWrapper?

  fun save(filename: String?): VirtualFileWrapper? = save(null as Path?, filename)

  fun save(baseDir: com.intellij.openapi.vfs.VirtualFile?, filename: String?): VirtualFileWrapper? = save(baseDir?.toNioPath(), filename)
}
