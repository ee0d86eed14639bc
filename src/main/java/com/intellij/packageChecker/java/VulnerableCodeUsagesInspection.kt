/*
 * A local inspection that walks a file's UAST with an API-usage visitor. Each reference is passed
 * to a VulnerableApiUsageProcessor bound to the file's module and problem holder.
 */
package com.intellij.packageChecker.java

import com.intellij.codeInspection.AbstractBaseUastLocalInspectionTool
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.codeInspection.apiUsage.ApiUsageUastVisitor
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiElementVisitor
import com.intellij.uast.UastVisitorAdapter

internal class VulnerableCodeUsagesInspection : AbstractBaseUastLocalInspectionTool() {

  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean, session: LocalInspectionToolSession): PsiElementVisitor {
    // Files outside any module get an empty visitor, because the processor needs a module to reach
    // the vulnerable-API service.
    val module = ModuleUtilCore.findModuleForPsiElement(holder.file) ?: return PsiElementVisitor.EMPTY_VISITOR
    return UastVisitorAdapter(ApiUsageUastVisitor(VulnerableApiUsageProcessor(holder, module)), true)
  }
}
