// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.inline.completion.elements

/** A piece of a grey-text suggestion. */
interface InlineCompletionElement {
  val text: String
}
