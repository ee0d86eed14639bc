// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.source.tree

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.NavigatablePsiElement
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** An element over a range of its file, with child elements. */
open class LeafPsiElement(private val file: PsiFile, private val parent: PsiElement?, private val range: TextRange) : NavigatablePsiElement {
  val childList = ArrayList<PsiElement>()

  override fun getProject(): Project = file.project
  override fun getContainingFile(): PsiFile = file
  override fun getParent(): PsiElement? = parent
  override fun getChildren(): Array<PsiElement> = childList.toTypedArray()
  override fun getTextRange(): TextRange = range
  override fun toString(): String = "${javaClass.simpleName}($text)"
}
