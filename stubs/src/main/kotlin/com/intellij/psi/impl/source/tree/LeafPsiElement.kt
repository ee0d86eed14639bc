// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.source.tree

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.NavigatablePsiElement
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** An element over a range of its file, with child elements. */
open class LeafPsiElement(override val containingFile: PsiFile, override val parent: PsiElement?, override val textRange: TextRange) : NavigatablePsiElement {
  /**
   * Can hold children, unlike the host's LeafPsiElement, a token with none.
   */
  val childList = ArrayList<PsiElement>()

  override val project: Project get() = containingFile.project
  override val children: Array<PsiElement> get() = childList.toTypedArray()
  override fun toString(): String = "${javaClass.simpleName}($text)"
}
