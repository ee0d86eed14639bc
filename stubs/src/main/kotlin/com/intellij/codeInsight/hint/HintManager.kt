// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.hint

/** The editor's hints: none are shown here. */
class HintManager private constructor() {
  fun hideAllHints() {}

  companion object {
    private val instance = HintManager()

    @JvmStatic
    fun getInstance(): HintManager = instance
  }
}
