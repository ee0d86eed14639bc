// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.refactoring.rename

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** A way to rename what is selected (registered as renameHandler); Rename takes the first available one. */
interface RenameHandler {
  fun isAvailableOnDataContext(dataContext: DataContext): Boolean

  fun invoke(project: Project, editor: Editor?, file: PsiFile?, dataContext: DataContext?)

  fun invoke(project: Project, elements: Array<out PsiElement>, dataContext: DataContext?)
}
