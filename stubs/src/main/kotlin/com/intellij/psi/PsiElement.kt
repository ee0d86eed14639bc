// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange

/** A node of a file's syntax tree. An injected fragment's file has the element that hosts it as its context. */
interface PsiElement {
  val project: Project
  val language: Language
  val containingFile: PsiFile?
  val context: PsiElement?
  val text: String get() = ""
  val textRange: TextRange get() = TextRange(0, text.length)
  val parent: PsiElement? get() = null
  val children: Array<PsiElement> get() = emptyArray()
  val prevSibling: PsiElement? get() = null
  val node: ASTNode? get() = null
}
