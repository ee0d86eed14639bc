// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python

import com.intellij.openapi.fileTypes.LanguageFileType

/** Python files, of the host's Python plug-in. */
class PythonFileType private constructor() : LanguageFileType(PythonLanguage.INSTANCE) {
  override fun getName() = "Python"
  override fun getDefaultExtension() = "py"

  companion object {
    @JvmField
    val INSTANCE = PythonFileType()
  }
}
