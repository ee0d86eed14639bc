// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.impl

import com.intellij.psi.PsiElement

/** Helpers of Python trees. */
object PyPsiUtils {
  /** The ancestor of [element] (or itself) whose parent is [parent]. */
  @JvmStatic
  fun getParentRightBefore(element: PsiElement, parent: PsiElement): PsiElement? {
    var current: PsiElement? = element
    while (current != null && current.parent != parent) current = current.parent
    return current
  }

  /** The next sibling that is not white space. */
  @JvmStatic
  fun getNextNonWhitespaceSibling(element: PsiElement): PsiElement? {
    var next = element.nextSibling
    // Skips blank-text siblings, not just white space.
    while (next != null && next.text.isBlank()) next = next.nextSibling
    return next
  }
}
