/*
 * Gives a local directory the Jupyter working-directory icon while the running-servers mapper
 * holds its path as a key. Any other element, any non-local directory or any path without a server
 * gets null, which leaves the icon to other providers.
 */
package com.intellij.pycharm.ds.jupyter.connections.management

import com.intellij.ide.IconProvider
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.pycharm.ds.jupyter.icons.PycharmDSJupyterIcons
import javax.swing.Icon
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.getOriginalVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterRunningServersDirectoryMapper

internal class JupyterServerFileIconProvider : IconProvider() {
  override fun getIcon(element: PsiElement, flags: Int): Icon? {
    if (element !is PsiDirectory) return null
    // The locality check comes before toNioPath, which needs a file backed by the local file
    // system.
    if (!element.virtualFile.getOriginalVirtualFile().isInLocalFileSystem) return null
    val path = element.virtualFile.toNioPath()
    return if (JupyterRunningServersDirectoryMapper.instance(element.project).serversByDirectory.contains(key = path)) PycharmDSJupyterIcons.JupyterWorkingDirectory else null
  }
}
