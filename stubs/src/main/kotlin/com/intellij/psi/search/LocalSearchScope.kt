// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.search

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

/** A search in the files of some elements. */
class LocalSearchScope(vararg val scope: PsiElement?) : SearchScope {
  override fun contains(file: VirtualFile): Boolean = scope.any { it?.containingFile?.virtualFile == file }
}
