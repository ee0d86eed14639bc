// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement

/** Where a command that creates files puts them: the selected folders of a view. */
interface IdeView {
  fun getDirectories(): Array<PsiDirectory>

  fun getOrChooseDirectory(): PsiDirectory?

  fun selectElement(element: PsiElement?)
}
