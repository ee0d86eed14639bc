// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.types

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.python.psi.PyReferenceExpression

/** Gives types that Python's own inference does not know (extension point Pythonid.typeProvider). */
interface PyTypeProvider {
  fun getReferenceExpressionType(referenceExpression: PyReferenceExpression, context: TypeEvalContext): PyType?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<PyTypeProvider> = ExtensionPointName.create("Pythonid.typeProvider")
  }
}
