// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.types

/** How far types are inferred. */
class TypeEvalContext {
  /** No types are inferred here: no Python code model is in the stand-in. */
  fun getType(element: com.jetbrains.python.psi.PyTypedElement): PyType? = null

  fun getReturnType(function: com.jetbrains.python.psi.PyFunction): PyType? = null

  companion object {
    @JvmStatic
    fun codeInsightFallback(project: com.intellij.openapi.project.Project?): TypeEvalContext = TypeEvalContext()
  }
}
