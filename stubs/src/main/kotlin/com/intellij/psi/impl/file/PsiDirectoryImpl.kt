// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.file

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile

/** A folder as PSI: its file and project. */
class PsiDirectoryImpl(override val project: Project, private val file: VirtualFile) : PsiDirectory {
  override val containingFile: PsiFile? get() = null
  override fun getName(): String = file.name
  override fun getVirtualFile(): VirtualFile = file
  override fun toString() = "PsiDirectory:${file.path}"
}
