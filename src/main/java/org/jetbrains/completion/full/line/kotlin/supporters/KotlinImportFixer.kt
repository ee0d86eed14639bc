package org.jetbrains.completion.full.line.kotlin.supporters

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalQuickFixOnPsiElement
import com.intellij.psi.PsiElement
import org.jetbrains.completion.full.line.language.supporters.autoimport.InspectionBasedImportFixer

/** Kotlin's imports are added by the Kotlin plug-in's own auto-import, which offers no inspection here. */
internal class KotlinImportFixer : InspectionBasedImportFixer() {
    /**
     * No inspection runs here; the Kotlin plug-in adds the imports.
     */
    override fun getAutoImportInspections(element: PsiElement?): List<LocalInspectionTool> = emptyList()

    /**
     * Every fix is kept.
     */
    override fun filterApplicableFixes(fixes: List<LocalQuickFixOnPsiElement>): List<LocalQuickFixOnPsiElement> = fixes
}
