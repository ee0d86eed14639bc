// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

/** The file types of files: by their names, as plugin.xml registers them. */
class FileTypeManager private constructor() : FileTypeRegistry() {
  companion object {
    private val instance = FileTypeManager()

    @JvmStatic
    fun getInstance(): FileTypeManager = instance
  }
}
