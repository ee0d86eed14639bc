// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement

/** What typing over grey text leaves of it; null drops it. */
interface InlineCompletionOvertyper {
  fun overtype(elements: List<InlineCompletionElement>, typed: String): List<InlineCompletionElement>?
}
