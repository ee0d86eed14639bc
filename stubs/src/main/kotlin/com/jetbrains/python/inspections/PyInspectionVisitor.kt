// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.inspections

import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElementVisitor
import com.jetbrains.python.psi.PyCallExpression
import com.jetbrains.python.psi.resolve.PyResolveContext
import com.jetbrains.python.psi.types.TypeEvalContext

/** Visits Python code; the stand-in host parses no Python. */
open class PyInspectionVisitor(holder: ProblemsHolder?, private val typeEvalContext: TypeEvalContext) : PsiElementVisitor() {
  protected val resolveContext: PyResolveContext get() = PyResolveContext(typeEvalContext)

  open fun visitPyCallExpression(node: PyCallExpression) {
    visitElement(node)
  }

  companion object {
    /**
     * The session is ignored; the host caches one context per session.
     */
    @JvmStatic
    fun getContext(session: LocalInspectionToolSession): TypeEvalContext = TypeEvalContext()
  }
}
