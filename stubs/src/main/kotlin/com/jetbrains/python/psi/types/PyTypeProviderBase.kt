// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.types

import com.jetbrains.python.psi.PyReferenceExpression

/** A type provider that gives no type unless it says otherwise. */
abstract class PyTypeProviderBase : PyTypeProvider {
  override fun getReferenceExpressionType(referenceExpression: PyReferenceExpression, context: TypeEvalContext): PyType? = null
}
