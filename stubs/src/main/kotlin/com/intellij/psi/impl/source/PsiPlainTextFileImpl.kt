// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.source

import com.intellij.lang.Language
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** A file read as text alone, with no syntax tree below it. */
open class PsiPlainTextFileImpl(
  override val project: Project,
  override val name: String,
  override val language: Language,
  val document: Document,
) : PsiFile {
  override val containingFile: PsiFile get() = this
  override val context: PsiElement? get() = null
  override val text: String get() = document.text
  override val textRange: TextRange get() = TextRange(0, document.textLength)
  override fun toString() = "PsiFile:$name"
}
