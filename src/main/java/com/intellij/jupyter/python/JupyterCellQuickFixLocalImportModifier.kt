/*
 * Extends unresolved-reference fixes in Jupyter notebooks with cell-local import variants. For
 * each AutoImportQuickFix, either bare or wrapped in an AutoImportHintAction, it locates the
 * enclosing cell in the file's Jupyter Python view. The cell is bounded by the preceding OUTER
 * header and the next one. From that cell it builds a JupyterCellImportQuickFix. New fixes are
 * appended after the originals, and hint-wrapped ones keep TOP priority through
 * TopPriorityAutoImportHintAction.
 */
package com.intellij.jupyter.python

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.refactoring.suggested.endOffset
import com.intellij.refactoring.suggested.startOffset
import com.intellij.util.SmartList
import com.jetbrains.python.codeInsight.imports.AutoImportHintAction
import com.jetbrains.python.codeInsight.imports.AutoImportQuickFix
import com.jetbrains.python.inspections.PyUnresolvedReferenceQuickFixProvider
import com.jetbrains.python.psi.PyElement
import com.jetbrains.python.psi.impl.PyPsiUtils
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTemplateTypes
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect

/**
 * Quick fix modifier for importing within the current Jupyter cell.
 *
 * Adds the [JupyterCellImportQuickFix] to the reference warning for unresolved references with:
 * - [AutoImportQuickFix]
 * - [AutoImportHintAction] with delegate being [AutoImportQuickFix]
 */
class JupyterCellQuickFixLocalImportModifier : PyUnresolvedReferenceQuickFixProvider {
  override fun registerQuickFixes(reference: PsiReference, existing: MutableList<LocalQuickFix>) {
    // The new fixes are collected into a separate list and added at the end. Adding to existing
    // while mapNotNullTo iterates it would break the iteration.
    val newFixes: List<LocalQuickFix> = existing.mapNotNullTo(SmartList()) { fix ->
      if (fix is AutoImportQuickFix) createJupyterCellImportQuickFix(fix)
      else if (fix is AutoImportHintAction) createJupyterCellImportQuickFix(fix.delegate)?.let { TopPriorityAutoImportHintAction(it) }
      else null
    }
    existing.addAll(newFixes)
  }

  private fun createJupyterCellImportQuickFix(quickFix: AutoImportQuickFix): JupyterCellImportQuickFix? {
    val node = quickFix.startElement
    if (node !is PyElement) return null

    // Returns null when the file has no PSI for the Jupyter Python dialect.
    val pyFile = node.containingFile?.viewProvider?.getPsi(JupyterPyDialect) ?: return null
    val parentRightBefore = PyPsiUtils.getParentRightBefore(node, pyFile) ?: return null
    // Strict is false, so the top-level element itself counts if it is the cell header.
    val jupyterCellHeader = PsiTreeUtil.findSiblingBackward(parentRightBefore, JupyterTemplateTypes.OUTER, false, null) ?: return null
    // The first non-whitespace element after the header becomes the import insertion point.
    val insertBefore = PyPsiUtils.getNextNonWhitespaceSibling(jupyterCellHeader) ?: return null
    // Strict is true to skip the current header. If no later header exists, the cell extends to
    // the end of the file.
    val nextCellHeader = PsiTreeUtil.findSiblingForward(jupyterCellHeader, JupyterTemplateTypes.OUTER, true, null)?.startOffset ?: pyFile.endOffset

    // For example, a header ending at 40 and a next header starting at 120 give the range 40 to
    // 120.
    val result = JupyterCellImportQuickFix(quickFix, pyFile, insertBefore,
                                           TextRange(jupyterCellHeader.endOffset, nextCellHeader))
    // No fix is offered if every candidate was dropped during construction.
    return if (result.candidates.isEmpty()) null else result
  }

}
