// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("PyElementName")
package com.jetbrains.python.psi

import com.intellij.psi.PsiNamedElement

/**
 * The name of a Python element (the host's PyElement has it from NavigationItem): a reference's name, or a named
 * element's. An extension here, so that the stand-in's PSI doubles that are also named elements or files keep one name.
 */
val PyElement.name: String?
  get() = (this as? PyQualifiedExpression)?.referencedName ?: (this as? PsiNamedElement)?.name
