// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.codeStyle

import com.intellij.lang.Language

/** Code style settings: the stand-in has the defaults. */
class CodeStyleSettings {
  /** The right margin of [language]'s code. */
  fun getRightMargin(language: Language?): Int = 120

  companion object {
    private val defaults = CodeStyleSettings()

    @JvmStatic
    fun getDefaults(): CodeStyleSettings = defaults
  }
}
