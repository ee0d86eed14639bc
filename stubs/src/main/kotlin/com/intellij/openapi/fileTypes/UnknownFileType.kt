// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

class UnknownFileType private constructor() : FileType {
  override fun getName(): String = "UNKNOWN"
  override fun getDefaultExtension(): String = ""
  override fun isBinary(): Boolean = true

  companion object {
    @JvmField
    val INSTANCE: UnknownFileType = UnknownFileType()
  }
}
