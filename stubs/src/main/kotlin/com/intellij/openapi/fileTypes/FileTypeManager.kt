// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

import com.intellij.openapi.vfs.VirtualFile

/** The file types of files: by their names, as plugin.xml registers them. */
class FileTypeManager private constructor() : FileTypeRegistry() {
  fun isFileOfType(file: VirtualFile, type: FileType): Boolean = getFileTypeByFileName(file.name) == type

  companion object {
    private val instance = FileTypeManager()

    @JvmStatic
    fun getInstance(): FileTypeManager = instance
  }
}
