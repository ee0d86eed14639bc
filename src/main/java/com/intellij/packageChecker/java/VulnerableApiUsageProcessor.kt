/*
 * Reports references to compiled library methods that the vulnerable-API service flags. Each
 * target first passes filters for a compiled method and a suspicious name. Its qualified name is
 * then resolved and handed to the service, which decides whether to register a problem on the
 * referencing source element.
 */
package com.intellij.packageChecker.java

import com.intellij.codeInspection.ProblemsHolder
import com.intellij.codeInspection.apiUsage.ApiUsageProcessor
import com.intellij.ide.actions.QualifiedNameProviderUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.util.NlsSafe
import com.intellij.packageChecker.service.VulnerableApiService
import com.intellij.psi.PsiCompiledElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifierListOwner
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UExpression

internal class VulnerableApiUsageProcessor(
  private val holder: ProblemsHolder,
  private val module: Module
) : ApiUsageProcessor {

  @NlsSafe
  override fun processReference(
    sourceNode: UElement,
    target: PsiModifierListOwner,
    qualifier: UExpression?
  ) {
    // Only methods from compiled code, such as library class files, are checked, so source methods
    // and fields are skipped.
    if (target !is PsiCompiledElement || target !is PsiMethod) return
    // The name check runs before qualified-name resolution, so most references exit here.
    if (!VulnerableApiService.getInstance(module).isSuspiciousMethodName(target.name)) return
    val psiElement = sourceNode.sourcePsi ?: return
    val qualifiedName = QualifiedNameProviderUtil.getQualifiedName(target) ?: return
    VulnerableApiService.getInstance(module).registerProblemIfVulnerable(qualifiedName, holder, psiElement)
  }
}
