// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.openapi.project.Project

/** Makes pointers to elements: here they hold the element itself. */
class SmartPointerManager private constructor() {
  fun <E : PsiElement> createSmartPsiElementPointer(element: E): SmartPsiElementPointer<E> = object : SmartPsiElementPointer<E> {
    override val element: E = element
  }

  companion object {
    private val instance = SmartPointerManager()

    @JvmStatic
    fun getInstance(project: Project): SmartPointerManager = instance
  }
}
