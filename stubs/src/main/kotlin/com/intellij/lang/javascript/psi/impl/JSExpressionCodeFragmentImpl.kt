// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript.psi.impl

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.lang.javascript.JavascriptLanguage

/** JavaScript code read in the context of an element. */
class JSExpressionCodeFragmentImpl(
  override val project: Project,
  override val name: String,
  override val text: String,
  val isPhysical: Boolean,
  context: PsiElement?,
) : PsiFile {
  private var contextElement = context
  override val context: PsiElement? get() = contextElement
  override val language: Language get() = JavascriptLanguage.INSTANCE
  override val containingFile: PsiFile get() = this
  override val textRange: TextRange get() = TextRange(0, text.length)

  fun setContext(context: PsiElement?) {
    contextElement = context
  }
}
