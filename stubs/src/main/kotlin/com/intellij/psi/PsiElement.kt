// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange

/**
 * A node of a file's syntax tree, over a range of the file's text. An injected fragment's file has the element that
 * hosts it as its context.
 */
interface PsiElement {
  val project: Project
  val language: Language get() = Language.ANY
  val containingFile: PsiFile?
  val context: PsiElement? get() = parent
  val parent: PsiElement? get() = null
  val children: Array<PsiElement> get() = emptyArray()
  val prevSibling: PsiElement? get() = parent?.children?.let { siblings -> siblings.getOrNull(siblings.indexOf(this) - 1) }
  val node: com.intellij.lang.ASTNode? get() = null
  /**
   * Throws on a childless element; the IDE gives null for no first or last child.
   */
  val firstChild: PsiElement get() = children.first()
  val lastChild: PsiElement get() = children.last()
  val nextSibling: PsiElement? get() = parent?.children?.let { siblings -> siblings.getOrNull(siblings.indexOf(this) + 1) }
  val textLength: Int get() = textRange.length

  /** The element's range in its file. */
  val textRange: TextRange get() = TextRange(0, 0)
  val text: String get() = containingFile?.text?.let(textRange::substring) ?: ""
  val textOffset: Int get() = textRange.startOffset
  fun getTextRangeInParent(): TextRange = textRange.shiftLeft(parent?.textRange?.startOffset ?: 0)
  val isValid: Boolean get() = containingFile?.virtualFile?.isValid ?: true

  /** Puts [newElement]'s text in place of this element's text, in the file on disk. */
  fun replace(newElement: PsiElement): PsiElement {
    checkNotNull(containingFile).replaceText(textRange, newElement.text)
    return newElement
  }

  fun accept(visitor: PsiElementVisitor) = visitor.visitElement(this)
}
