// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.pom.Navigatable

interface NavigatablePsiElement : PsiElement, Navigatable {
  override fun navigate(requestFocus: Boolean) = println("Navigate to ${containingFile?.name} at $textOffset")
  override fun canNavigate(): Boolean = true
  override fun canNavigateToSource(): Boolean = true
}
