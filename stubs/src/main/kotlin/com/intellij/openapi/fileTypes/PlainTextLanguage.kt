// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileTypes

import com.intellij.lang.Language

class PlainTextLanguage private constructor() : Language("TEXT") {
  companion object {
    @JvmField
    val INSTANCE: PlainTextLanguage = PlainTextLanguage()
  }
}
