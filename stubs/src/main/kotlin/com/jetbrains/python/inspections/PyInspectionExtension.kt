// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.inspections

import com.intellij.psi.PsiFile
import com.jetbrains.python.psi.PyDocStringOwner
import com.jetbrains.python.psi.PyExpressionStatement
import com.jetbrains.python.psi.PyFile
import com.jetbrains.python.psi.PyStatement

/** Lets a plug-in tune the Python inspections for some files and elements (extension point Pythonid.inspectionExtension). */
abstract class PyInspectionExtension {
  /** True or false to decide whether unresolved references are reported in [file]; null leaves it to the inspection. */
  open fun overrideUnresolvedReferenceInspection(file: PsiFile): Boolean? = null

  /** Whether the warnings about the file's interpreter (none set, an old one) are left out for [file]. */
  open fun ignoreInterpreterWarnings(file: PyFile): Boolean = false

  open fun ignoreNoEffectStatement(expressionStatement: PyExpressionStatement): Boolean = false

  open fun ignoreTrailingSemicolon(statement: PyStatement): Boolean = false

  open fun ignoreMissingDocstring(docStringOwner: PyDocStringOwner?): Boolean = false

  /** Whether the unresolved [reference] of [node] is left unreported. */
  open fun ignoreUnresolvedReference(node: com.jetbrains.python.psi.PyElement, reference: com.intellij.psi.PsiReference,
                                     context: com.jetbrains.python.psi.types.TypeEvalContext): Boolean = false

  companion object {
    val EP_NAME = com.intellij.openapi.extensions.ExtensionPointName.create<PyInspectionExtension>("Pythonid.inspectionExtension")
  }
}
