// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.codeInsight.imports

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.PsiReference
import com.intellij.psi.util.QualifiedName
import com.jetbrains.python.psi.PyImportElement

/** The fix of an unresolved name that imports it: one candidate for each way to import it. */
open class AutoImportQuickFix(val startElement: PsiElement, val referenceType: Class<out PsiReference>, val nameToImport: String,
                              val isUseQualifiedImport: Boolean) : LocalQuickFix {
  private val myCandidates = ArrayList<ImportCandidateHolder>()

  val candidates: List<ImportCandidateHolder> get() = myCandidates

  fun addImport(importable: PsiNamedElement, file: PsiFileSystemItem, importElement: PyImportElement?, path: QualifiedName?, asName: String?) {
    myCandidates.add(ImportCandidateHolder(importable, file, importElement, path, asName))
  }

  open fun getText(): String = "Import '${candidates.singleOrNull()?.presentableText ?: nameToImport}'"

  override fun getName(): String = getText()

  override fun getFamilyName(): String = "Import"

  /** The action that adds the import: at the top of the file. */
  open fun createAction(): ImportFromExistingAction? =
    startElement.containingFile?.firstChild?.let { ImportFromExistingAction(startElement, candidates, nameToImport, it, isUseQualifiedImport, false) }

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    createAction()?.execute()
  }
}
