// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.types

/** How far types are inferred. */
class TypeEvalContext(val origin: com.intellij.psi.PsiFile? = null) {
  /** No types are inferred here: no Python code model is in the stand-in. */
  fun getType(element: com.jetbrains.python.psi.PyTypedElement): PyType? = null

  /**
   * Always null; the IDE infers it.
   */
  fun getReturnType(function: com.jetbrains.python.psi.PyFunction): PyType? = null

  companion object {
    @JvmStatic
    fun codeInsightFallback(project: com.intellij.openapi.project.Project?): TypeEvalContext = TypeEvalContext()

    /** The context of the inspections and highlighting of [origin]. */
    @JvmStatic
    fun codeAnalysis(project: com.intellij.openapi.project.Project, origin: com.intellij.psi.PsiFile?): TypeEvalContext = TypeEvalContext(origin)
  }
}
