// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.inspections

import com.jetbrains.python.psi.PyDocStringOwner
import com.jetbrains.python.psi.PyExpressionStatement
import com.jetbrains.python.psi.PyStatement

/** Lets a plug-in silence Python inspections on some elements. */
abstract class PyInspectionExtension {
  open fun ignoreNoEffectStatement(expressionStatement: PyExpressionStatement): Boolean = false

  open fun ignoreTrailingSemicolon(statement: PyStatement): Boolean = false

  open fun ignoreMissingDocstring(docStringOwner: PyDocStringOwner?): Boolean = false
}
