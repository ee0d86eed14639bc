// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.formatter

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.psi.codeStyle.CodeStyleSettings

/** Which text the formatter takes as whitespace of a language, and how it adjusts it. */
interface WhiteSpaceFormattingStrategy {
  fun check(startElementLanguage: Language?, text: CharSequence, start: Int, end: Int): Int

  fun replaceDefaultStrategy(): Boolean = false

  fun adjustWhiteSpaceIfNecessary(whiteSpaceText: CharSequence, text: CharSequence, startOffset: Int, endOffset: Int,
                                  codeStyleSettings: CodeStyleSettings?, nodeAfter: ASTNode?): CharSequence = whiteSpaceText
}
