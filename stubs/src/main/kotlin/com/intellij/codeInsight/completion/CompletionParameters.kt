// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** Where completion was asked for. */
class CompletionParameters(
  val position: PsiElement,
  val originalFile: PsiFile,
  val completionType: CompletionType,
  val offset: Int,
  val invocationCount: Int,
  val editor: Editor,
) {
  val originalPosition: PsiElement? get() = originalFile.findElementAt(offset)
}
