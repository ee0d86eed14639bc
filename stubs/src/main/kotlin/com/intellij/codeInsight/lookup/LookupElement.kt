// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.lookup

import com.intellij.codeInsight.completion.InsertionContext

/** An item of the completion popup. */
abstract class LookupElement {
  abstract val lookupString: String

  open fun renderElement(presentation: LookupElementPresentation) {
    presentation.itemText = lookupString
  }

  open fun handleInsert(context: InsertionContext) {}

  override fun toString(): String = lookupString
}
