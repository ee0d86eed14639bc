package org.jetbrains.completion.full.line.language

import com.intellij.psi.PsiElement

/**
 * Formats the model's context element by element: an element that [condition] takes is written as [format] gives it,
 * or left out when [filter] says so.
 */
interface ElementFormatter {
  /**
   * True when this formatter takes the element.
   */
  fun condition(element: PsiElement): Boolean

  fun filter(element: PsiElement): Boolean?

  fun format(element: PsiElement): String
}
