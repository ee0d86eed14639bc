// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.types

import com.intellij.psi.PsiElement
import com.jetbrains.python.psi.PyClass
import com.jetbrains.python.psi.name

/** The type of a class's instances, or of the class itself when [isDefinition]. */
class PyClassTypeImpl(val pyClass: PyClass, val isDefinition: Boolean) : PyType {
  override val declarationElement: PsiElement get() = pyClass

  override fun toString(): String = "PyClassType: " + (pyClass.name ?: "?")
}
