/*
 * Adds imports by running inspections over the whole file and applying quick fixes to the problems
 * they report on the inserted code. A subclass chooses the inspections, based on the first
 * inserted element, and decides which fixes may be applied. fixImports connects the two: it runs
 * each inspection in turn and applies at most one fix per matching problem.
 */
package org.jetbrains.completion.full.line.language.supporters.autoimport

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalQuickFixOnPsiElement
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** Fixes imports with the quick fixes of the inspections that report the unresolved references of the inserted code. */
abstract class InspectionBasedImportFixer : ImportFixer {
    abstract fun getAutoImportInspections(element: PsiElement?): List<LocalInspectionTool>

    abstract fun filterApplicableFixes(fixes: List<LocalQuickFixOnPsiElement>): List<LocalQuickFixOnPsiElement>

    override fun fixImports(file: PsiFile, elements: List<PsiElement>) {
        val ranges = elements.map { it.textRange }
        // With an empty element list the inspections are chosen for null, and since ranges is then
        // empty no problem can match.
        for (inspection in getAutoImportInspections(elements.firstOrNull())) {
            // A problem counts when its element's range intersects any inserted element's range; a
            // problem with no PSI element is skipped.
            val problems = inspection.processFile(file, InspectionManager.getInstance(file.project))
                .filter { problem -> ranges.any { it.intersects(problem.psiElement?.textRange ?: return@any false) } }
            for (problem in problems) {
                // Only the first fix that survives filtering is applied; a problem left with no
                // fix is skipped rather than stopping the loop.
                val fix = filterApplicableFixes(problem.fixes.orEmpty().filterIsInstance<LocalQuickFixOnPsiElement>()).firstOrNull() ?: continue
                fix.applyFix()
            }
        }
    }
}
