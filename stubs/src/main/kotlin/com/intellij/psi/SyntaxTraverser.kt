// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.openapi.util.TextRange

/** Walks a syntax tree depth first, from a root, optionally only over the elements that meet a range. */
class SyntaxTraverser<T : PsiElement> private constructor(private val root: PsiElement?, private val range: TextRange?) : Iterable<PsiElement> {
  fun withRoot(root: PsiElement): SyntaxTraverser<T> = SyntaxTraverser(root, range)

  fun onRange(range: TextRange): SyntaxTraverser<T> = SyntaxTraverser(root, range)

  override fun iterator(): Iterator<PsiElement> = sequence<PsiElement> {
    suspend fun SequenceScope<PsiElement>.visit(element: PsiElement) {
      if (range != null && !element.textRange.intersects(range)) return
      yield(element)
      element.children.forEach { visit(it) }
    }
    root?.let { visit(it) }
  }.iterator()

  fun filter(predicate: (PsiElement) -> Boolean): List<PsiElement> = toList().filter(predicate)

  fun <E : PsiElement> filter(cls: Class<E>): List<E> = toList().filterIsInstance(cls)

  companion object {
    @JvmStatic
    fun psiTraverser(): SyntaxTraverser<PsiElement> = SyntaxTraverser(null, null)

    @JvmStatic
    fun psiTraverser(root: PsiElement): SyntaxTraverser<PsiElement> = SyntaxTraverser(root, null)
  }
}
