// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.highlighting

import com.intellij.psi.PsiErrorElement

/** Decides whether a syntax error is shown in the editor (highlightErrorFilter extensions). */
abstract class HighlightErrorFilter {
  abstract fun shouldHighlightErrorElement(element: PsiErrorElement): Boolean
}
