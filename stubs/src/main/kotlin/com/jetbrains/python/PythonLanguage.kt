// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python

import com.intellij.lang.Language

/** The Python language of the host's Python plug-in. */
open class PythonLanguage protected constructor() : Language("Python") {
  companion object {
    @JvmField
    val INSTANCE: PythonLanguage = PythonLanguage()

    @JvmStatic
    fun getInstance(): PythonLanguage = INSTANCE
  }
}
