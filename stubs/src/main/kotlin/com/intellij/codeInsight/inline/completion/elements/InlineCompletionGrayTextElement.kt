// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.inline.completion.elements

/** Text shown in grey after the caret, inserted when accepted. */
class InlineCompletionGrayTextElement(override val text: String) : InlineCompletionElement {
  override fun toString() = "grey '$text'"
}
