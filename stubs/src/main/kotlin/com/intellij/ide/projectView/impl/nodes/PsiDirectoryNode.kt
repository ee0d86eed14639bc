// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView.impl.nodes

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiManager

/** A folder of the project in the project view. */
class PsiDirectoryNode(project: Project, value: PsiDirectory, settings: ViewSettings?) : ProjectViewNode<PsiDirectory>(project, value, settings) {
  override fun getVirtualFile(): VirtualFile = value.virtualFile

  override fun getChildren(): Collection<AbstractTreeNode<*>> = childrenOf(project, value.virtualFile, settings)

  override fun update(presentation: PresentationData) {
    presentation.presentableText = value.name
  }

  override fun getWeight(): Int = 20

  companion object {
    /** The nodes of a folder's files and folders (hidden ones left out). */
    internal fun childrenOf(project: Project, folder: VirtualFile?, settings: ViewSettings?): List<AbstractTreeNode<*>> =
      folder?.children.orEmpty().filter { !it.name.startsWith(".") }.mapNotNull {
        val psi = PsiManager.getInstance(project)
        if (it.isDirectory) psi.findDirectory(it)?.let { dir -> PsiDirectoryNode(project, dir, settings) }
        else PsiFileNode(project, com.intellij.psi.impl.source.PsiFileSystemFileImpl(project, it), settings)
      }
  }
}
