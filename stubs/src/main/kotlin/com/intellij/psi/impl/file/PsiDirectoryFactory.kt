// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.file

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory

/** Makes the PSI folder of a virtual folder. */
class PsiDirectoryFactory(private val project: Project) {
  fun createDirectory(file: VirtualFile): PsiDirectory = PsiDirectoryImpl(project, file)

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PsiDirectoryFactory = project.getService(PsiDirectoryFactory::class.java)
  }
}
