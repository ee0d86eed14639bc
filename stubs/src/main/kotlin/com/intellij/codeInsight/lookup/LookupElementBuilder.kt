// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.lookup

import javax.swing.Icon

/** A completion item of a plain string, with its type text and icon. */
class LookupElementBuilder private constructor(private val string: String, private val typeText: String?, val icon: Icon?) : LookupElement() {
  override fun getLookupString(): String = string

  fun withTypeText(typeText: String?) = LookupElementBuilder(string, typeText, icon)

  fun withIcon(icon: Icon?) = LookupElementBuilder(string, typeText, icon)

  override fun renderElement(presentation: LookupElementPresentation) {
    super.renderElement(presentation)
    presentation.typeText = typeText
  }

  companion object {
    @JvmStatic
    fun create(lookupString: String) = LookupElementBuilder(lookupString, null, null)
  }
}
