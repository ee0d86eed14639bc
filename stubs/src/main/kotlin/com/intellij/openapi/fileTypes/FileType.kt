// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

/** A kind of file, known by its name and default extension. */
interface FileType {
  fun getName(): String
  fun getDefaultExtension(): String
  fun getDescription(): String = getName()
  fun isBinary(): Boolean = false
}
