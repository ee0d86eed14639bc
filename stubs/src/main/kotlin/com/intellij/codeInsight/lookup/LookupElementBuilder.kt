// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.lookup

import javax.swing.Icon

/** A completion item of a plain string, with its type text and icon. */
class LookupElementBuilder private constructor(override val lookupString: String, private val typeText: String?, val icon: Icon?) : LookupElement() {
  fun withTypeText(typeText: String?) = LookupElementBuilder(lookupString, typeText, icon)

  fun withIcon(icon: Icon?) = LookupElementBuilder(lookupString, typeText, icon)

  override fun renderElement(presentation: LookupElementPresentation) {
    super.renderElement(presentation)
    presentation.typeText = typeText
  }

  companion object {
    @JvmStatic
    fun create(lookupString: String) = LookupElementBuilder(lookupString, null, null)
  }
}
