/*
 * Returns the PSI directory of a file's parent, for use inside a read action; returns null when no
 * project is given or when the parent's PSI is not a directory.
 */
package org.jetbrains.plugins.notebooks.core.impl.file

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.jetbrains.extensions.python.toPsi

internal class NotebookVirtualFileSystemGetTemplateContentPsiDirectoryClosure(
  private val project: Project?,
  private val file: VirtualFile,
) : () -> PsiDirectory? {

  override fun invoke(): PsiDirectory? {
    if (project == null)
      return null

    val parentVirtualFile = file.parent
    val parent = parentVirtualFile.toPsi(project)

    return parent as? PsiDirectory
  }
}
