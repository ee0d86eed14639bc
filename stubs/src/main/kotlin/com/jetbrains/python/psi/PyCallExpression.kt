// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

import com.jetbrains.python.psi.resolve.PyResolveContext

/** A call in Python code. */
interface PyCallExpression : PyExpression {
  val callee: PyExpression?
  fun multiResolveCalleeFunction(resolveContext: PyResolveContext): List<PyQualifiedNameOwner>
}
