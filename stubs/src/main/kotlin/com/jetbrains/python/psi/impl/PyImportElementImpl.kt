// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.impl

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.QualifiedName
import com.jetbrains.python.psi.PyImportElement
import com.jetbrains.python.psi.PyReferenceExpression

/** One name of an import statement, `a.b` or `a.b as c`, at its range; the stand-in resolves no module. */
class PyImportElementImpl(override val parent: PsiElement, override val textRange: TextRange) : PyImportElement {
  override val containingFile: PsiFile? get() = parent.containingFile
  override val project: Project get() = parent.project
  override val language: Language get() = parent.language
  override val text: String get() = textRange.shiftLeft(parent.textRange.startOffset).substring(parent.text)
  private val words get() = text.split(Regex("\\s+"))
  override val importedQName: QualifiedName get() = QualifiedName.fromDottedString(words[0])
  /**
   * Always null; the IDE gives the imported name's reference expression.
   */
  override val importReferenceExpression: PyReferenceExpression? get() = null

  /** The name that the import binds: its `as` name, else the first part of the imported name. */
  val visibleName: String get() = words.getOrNull(2) ?: importedQName.firstComponent!!

  override fun toString(): String = "PyImportElement($text)"
}
