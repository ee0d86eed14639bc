// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor

/** Visits an element and all its children, telling Python's elements apart. */
open class PyRecursiveElementVisitor : PsiElementVisitor() {
  override fun visitElement(element: PsiElement) {
    when (element) {
      is PyAssignmentStatement -> visitPyAssignmentStatement(element)
      is PyReferenceExpression -> visitPyReferenceExpression(element)
      else -> visitChildren(element)
    }
  }

  open fun visitPyAssignmentStatement(node: PyAssignmentStatement) = visitChildren(node)

  open fun visitPyReferenceExpression(node: PyReferenceExpression) = visitChildren(node)

  private fun visitChildren(element: PsiElement) = element.children.forEach { it.accept(this) }
}
