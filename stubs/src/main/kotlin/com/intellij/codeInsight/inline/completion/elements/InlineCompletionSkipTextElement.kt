// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.inline.completion.elements

/** Text already in the editor after the caret, which accepting the suggestion steps over. */
class InlineCompletionSkipTextElement(override val text: String) : InlineCompletionElement {
  override fun toString() = "skip '$text'"
}
