/*
 * Whitespace elements keep their text when it starts with a newline, collapse to one space
 * otherwise, and vanish right after a comment. The skip flag carries state between calls, so
 * elements must reach condition and format in source order.
 */
package org.jetbrains.completion.full.line.python.formatters

import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import org.jetbrains.completion.full.line.language.ElementFormatter

class WhitespaceFormatter : ElementFormatter {
  /**
   * Must match the whole text, so "\n    " counts as a newline but " \n" becomes a single space.
   */
  private val anyNewLine = Regex("\\n\\s*")
  private var skip = false

  override fun condition(element: PsiElement): Boolean {
    return element is PsiWhiteSpace || skip
  }

  override fun filter(element: PsiElement): Nothing? {
    return null
  }

  override fun format(element: PsiElement): String {

    if (skip) {
      skip = false
      return ""
    } else if (element.prevSibling is PsiComment) {
      return ""
    }
    val formatted = if (this.isNewLine(element.text)) {
      element.text
    } else {
      // A backslash continues the line, so the element that follows is dropped
      if (element.text.contains("\\")) {
        // While skip is set, condition accepts the next element of any type, and format turns it
        // into an empty string.
        skip = true
      }
      " "
    }
    return formatted
  }

  private fun isNewLine(text: String): Boolean {
    return this.anyNewLine.matches(text)
  }
}
