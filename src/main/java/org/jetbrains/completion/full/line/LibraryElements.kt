package org.jetbrains.completion.full.line

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.psi.PsiElement

/** Whether the element comes from a library: its file is outside the project's content. */
fun PsiElement.isFromThirdPartyLibrary(project: Project): Boolean {
  // An element with no file or no virtual file counts as project code.
  val file = containingFile?.virtualFile ?: return false
  return !ProjectFileIndex.getInstance(project).isInContent(file)
}
