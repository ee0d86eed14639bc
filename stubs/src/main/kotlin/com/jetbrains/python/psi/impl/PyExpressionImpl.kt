// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.impl

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.python.psi.PyExpression

/** An expression in a statement of the stand-in's Python tree, at its range; a name has its [name]. */
open class PyExpressionImpl(override val parent: PsiElement, override val textRange: TextRange, override val name: String?) : PyExpression {
  override val containingFile: PsiFile? get() = parent.containingFile
  override val project: Project get() = parent.project
  override val language: Language get() = parent.language
  override val text: String get() = textRange.shiftLeft(parent.textRange.startOffset).substring(parent.text)

  override fun toString(): String = "${javaClass.simpleName}($text)"
}
