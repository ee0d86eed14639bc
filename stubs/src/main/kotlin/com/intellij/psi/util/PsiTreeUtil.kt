// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

object PsiTreeUtil {
  /** The element and all below it that are of the class, in the order of the text. */
  @JvmStatic
  fun <T : PsiElement> collectElementsOfType(element: PsiElement?, cls: Class<T>): Collection<T> =
    generateSequence(listOfNotNull(element)) { level -> level.flatMap { it.children.toList() }.takeIf { it.isNotEmpty() } }
      .flatten().filter(cls::isInstance).map(cls::cast).sortedBy { it.textRange.startOffset }.toList()

  @JvmStatic
  fun <T : PsiElement> getPrevSiblingOfType(element: PsiElement?, cls: Class<T>): T? =
    generateSequence(element?.prevSibling) { it.prevSibling }.firstOrNull(cls::isInstance)?.let(cls::cast)

  /** The nearest sibling at or before [element] (after it, when [strict]) whose node is of [elementType]. */
  @JvmStatic
  fun findSiblingBackward(element: PsiElement, elementType: com.intellij.psi.tree.IElementType, strict: Boolean,
                          stopAt: ((PsiElement) -> Unit)?): PsiElement? =
    generateSequence(if (strict) element.prevSibling else element) { it.prevSibling }.firstOrNull { it.node?.elementType == elementType }

  /** The nearest sibling at or after [element] (after it, when [strict]) whose node is of [elementType]. */
  @JvmStatic
  fun findSiblingForward(element: PsiElement, elementType: com.intellij.psi.tree.IElementType, strict: Boolean,
                         stopAt: ((PsiElement) -> Unit)?): PsiElement? =
    generateSequence(if (strict) element.nextSibling else element) { it.nextSibling }.firstOrNull { it.node?.elementType == elementType }

  @JvmStatic
  fun <T : PsiElement> getChildrenOfTypeAsList(element: PsiElement?, aClass: Class<out T>): List<T> =
    element?.children.orEmpty().filter(aClass::isInstance).map(aClass::cast)

  @JvmStatic
  fun <T : PsiElement> getParentOfType(element: PsiElement?, cls: Class<T>): T? =
    generateSequence(element?.parent) { it.parent }.filterIsInstance(cls).firstOrNull()

  @JvmStatic
  fun <T : PsiElement> getChildrenOfType(element: PsiElement?, aClass: Class<T>): Array<T>? {
    val children = getChildrenOfTypeAsList(element, aClass).takeIf { it.isNotEmpty() } ?: return null
    @Suppress("UNCHECKED_CAST")
    val array = java.lang.reflect.Array.newInstance(aClass, children.size) as Array<T>
    children.forEachIndexed { i, child -> array[i] = child }
    return array
  }

  /** The next sibling that is no whitespace or comment, else null. */
  @JvmStatic
  fun skipWhitespacesAndCommentsForward(element: PsiElement?): PsiElement? =
    generateSequence(element?.nextSibling) { it.nextSibling }
      .firstOrNull { it.node?.elementType != com.intellij.psi.TokenType.WHITE_SPACE && it !is com.intellij.psi.PsiComment }

  @JvmStatic
  fun <T : PsiElement> getChildOfType(element: PsiElement?, aClass: Class<T>): T? = getChildrenOfTypeAsList(element, aClass).firstOrNull()
}
