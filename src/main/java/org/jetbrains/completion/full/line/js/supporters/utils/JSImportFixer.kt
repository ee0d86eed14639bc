/*
 * Supplies import fixes from the single inspection given in the constructor, whatever element is
 * passed, and keeps only module-import fixes that apply.
 */
package org.jetbrains.completion.full.line.js.supporters.utils

import com.intellij.codeInspection.LocalQuickFixOnPsiElement
import com.intellij.lang.javascript.inspections.JSInspection
import com.intellij.lang.javascript.modules.JSImportModuleFix
import com.intellij.psi.PsiElement
import org.jetbrains.completion.full.line.language.supporters.autoimport.InspectionBasedImportFixer

class JSImportFixer(private val inspection: JSInspection) : InspectionBasedImportFixer() {
    override fun getAutoImportInspections(element: PsiElement?) = listOf(inspection)

    override fun filterApplicableFixes(fixes: List<LocalQuickFixOnPsiElement>) = fixes
        .filterIsInstance(JSImportModuleFix::class.java)
        .filter { fix -> fix.startElement?.let { fix.isAvailable(it.project, null, it.containingFile) } ?: false }
}
