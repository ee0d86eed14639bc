// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The PSI of a project's files. The stand-in parses nothing: it finds no PSI file. */
open class PsiManager(val project: Project) {
  open fun findFile(file: VirtualFile): PsiFile? = null

  open fun findDirectory(file: VirtualFile): PsiDirectory? = null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PsiManager = PsiManager(project)
  }
}
