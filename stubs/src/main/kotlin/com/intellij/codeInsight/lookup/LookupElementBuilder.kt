// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.lookup

/** A completion item of a plain string. */
class LookupElementBuilder private constructor(override val lookupString: String) : LookupElement() {
  companion object {
    @JvmStatic
    fun create(lookupString: String) = LookupElementBuilder(lookupString)
  }
}
