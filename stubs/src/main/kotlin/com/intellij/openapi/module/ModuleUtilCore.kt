// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

object ModuleUtilCore {
  /** The module whose folder holds the element's file. */
  @JvmStatic
  fun findModuleForPsiElement(element: PsiElement): Module? {
    val path = element.containingFile?.virtualFile?.toNioPath ?: return null
    // Matches by module-file folder; IntelliJ asks the file index.
    return ModuleManager.getInstance(element.project).modules.firstOrNull { path.startsWith(java.nio.file.Path.of(it.moduleFilePath).parent) }
  }

  /** The module whose folder holds the file (for a file that shows another one, the module of that one). */
  @JvmStatic
  fun findModuleForFile(file: VirtualFile, project: Project): Module? {
    val path = ((file as? com.intellij.notebook.editor.BackedVirtualFile)?.originFile ?: file).toNioPath ?: return null
    return ModuleManager.getInstance(project).modules.firstOrNull { path.startsWith(java.nio.file.Path.of(it.moduleFilePath).parent) }
  }
}
