/*
 * Flags Python calls that may reach vulnerable APIs. For each call, the visitor first checks the
 * callee's short name against the per-module VulnerableApiService. Only then does it resolve the
 * callee to candidate functions, and the service decides, per qualified name, whether to register
 * a problem on the callee.
 */
package com.intellij.packageChecker.python

import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.packageChecker.service.VulnerableApiService
import com.intellij.psi.PsiElementVisitor
import com.jetbrains.python.inspections.PyInspection
import com.jetbrains.python.inspections.PyInspectionVisitor
import com.jetbrains.python.psi.PyCallExpression
import com.jetbrains.python.psi.types.TypeEvalContext

class PyVulnerableApiCodeInspection : PyInspection() {

  override fun buildVisitor(
    holder: ProblemsHolder,
    isOnTheFly: Boolean,
    session: LocalInspectionToolSession
  ): PsiElementVisitor {
    return Visitor(holder, PyInspectionVisitor.getContext(session))
  }

  private class Visitor(holder: ProblemsHolder, typeEvalContext: TypeEvalContext) : PyInspectionVisitor(holder, typeEvalContext) {

    private val holder: ProblemsHolder = holder

    override fun visitPyCallExpression(node: PyCallExpression) {
      // Calls in files that belong to no module are skipped.
      val module = ModuleUtilCore.findModuleForPsiElement(node) ?: return
      val callee = node.callee ?: return

      val name = callee.name ?: return

      val service = VulnerableApiService.getInstance(module)

      // The cheap name check runs first, so resolution happens only for suspicious names.
      if (!service.isSuspiciousMethodName(name)) {
        return
      }

      // A call can resolve to several functions, and each one is checked.
      val qnames = node.multiResolveCalleeFunction(resolveContext)

      for (qname in qnames) {
        val fqName = qname.qualifiedName.toString()
        VulnerableApiService.getInstance(module).registerProblemIfVulnerable(fqName, holder, callee)
      }

      // Hands the node back to the default visitor logic once the checks are done.
      return super.visitPyCallExpression(node)
    }

  }
}
