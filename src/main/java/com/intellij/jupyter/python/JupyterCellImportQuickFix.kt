/*
 * Offers an auto-import quick fix that inserts the import at the top of the current Jupyter cell
 * instead of at the top of the file. The constructor copies the candidates of an existing
 * AutoImportQuickFix. A candidate reuses an existing import statement only when that statement
 * lies inside the cell; otherwise it is re-added with an import path. createAction builds the
 * insertion action later, anchored through a smart pointer.
 */
package com.intellij.jupyter.python

import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.SmartPointerManager
import com.intellij.refactoring.suggested.startOffset
import com.jetbrains.python.codeInsight.imports.AutoImportQuickFix
import com.jetbrains.python.codeInsight.imports.ImportFromExistingAction
import com.jetbrains.python.psi.resolve.QualifiedNameFinder
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

internal class JupyterCellImportQuickFix(quickFix: AutoImportQuickFix,
                                         pyFile: PsiFile,
                                         insertBefore: PsiElement,
                                         jupyterCellRange: TextRange)
  : AutoImportQuickFix(quickFix.startElement, quickFix.referenceType, quickFix.nameToImport, quickFix.isUseQualifiedImport), PriorityAction {

  init {
    for (candidate in quickFix.candidates) {
      val importable: PsiNamedElement = candidate.importable ?: continue
      val file: PsiFileSystemItem = candidate.file ?: continue
      // Only imports that start inside this cell's range are reused. Candidates whose import
      // element sits in another cell fall through to the path branch.
      val reusableImportElement = candidate.importElement?.takeIf { jupyterCellRange.contains(it.startOffset) }
      if (reusableImportElement != null) addImport(importable, file, reusableImportElement, null, candidate.asName)
      else {
        // A path stored on the candidate wins. Otherwise a canonical path is resolved relative to
        // pyFile. Candidates with neither are dropped.
        val importPath = candidate.path ?: QualifiedNameFinder.findCanonicalImportPath(importable, pyFile)
        if (importPath != null) addImport(importable, file, null, importPath, candidate.asName)
      }
    }
  }

  /**
   * A smart pointer keeps the anchor usable across PSI edits made between building the fix and
   * invoking it.
   */
  private val insertBefore = SmartPointerManager.getInstance(pyFile.project).createSmartPsiElementPointer(insertBefore)

  override fun getFamilyName(): String = JupyterBundle.message("intention.import.in.current.cell.familyname")

  /**
   * With exactly one candidate, the text names it. With zero or several, singleOrNull yields null
   * and the generic text is used.
   */
  override fun getText(): String = candidates.singleOrNull()?.presentableText?.let {
    JupyterBundle.message("intention.import.in.current.cell.text", it)
  } ?: JupyterBundle.message("intention.import.this.name.in.current.cell.text")

  /**
   * Returns null when the anchor element no longer exists.
   */
  override fun createAction(): ImportFromExistingAction? = insertBefore.element?.let {
    ImportFromExistingAction(startElement, candidates, nameToImport, it, isUseQualifiedImport, false)
  }

  override fun getPriority(): PriorityAction.Priority = PriorityAction.Priority.TOP

}
