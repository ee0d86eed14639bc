/*
 * File reference helper that claims only backed notebook virtual files and resolves their
 * references relative to the file they are backed by.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi.resolve

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper
import com.intellij.psi.impl.source.resolve.reference.impl.providers.NullFileReferenceHelper
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile

class JupyterFileReferenceHelper : FileReferenceHelper() {
  override fun isMine(project: Project, file: VirtualFile): Boolean = BackedNotebookVirtualFile.isBacked(file)

  /**
   * Unwraps the backed file to its origin file and delegates context lookup to the null helper;
   * when either step yields null, an empty mutable list is returned.
   */
  override fun getContexts(project: Project, file: VirtualFile): Collection<PsiFileSystemItem> =
    BackedNotebookVirtualFile.takeIfBacked(file)?.let(::getOriginFile)?.let { NullFileReferenceHelper.INSTANCE.getContexts(project, it) } ?: mutableListOf()
}
