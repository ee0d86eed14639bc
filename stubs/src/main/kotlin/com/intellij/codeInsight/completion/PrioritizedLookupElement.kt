// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation

/** An item with a priority: it shows as its delegate does; higher priorities come first in the popup. */
class PrioritizedLookupElement<T : LookupElement> private constructor(val delegate: T, val priority: Double) : LookupElement() {
  override fun getLookupString(): String = delegate.lookupString
  override fun renderElement(presentation: LookupElementPresentation) = delegate.renderElement(presentation)
  override fun handleInsert(context: InsertionContext) = delegate.handleInsert(context)

  companion object {
    @JvmStatic
    fun withPriority(element: LookupElement, priority: Double): LookupElement = PrioritizedLookupElement(element, priority)
  }
}
