// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** A fix of the element it was made for. */
abstract class LocalQuickFixOnPsiElement(val startElement: PsiElement?) : LocalQuickFix {
  open fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean = startElement != null

  abstract fun applyFix()
}
