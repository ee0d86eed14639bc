// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView.impl.nodes

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager

/** The root of the project view: the project, whose children are the files and folders of its folder. */
open class ProjectViewProjectNode(project: Project, settings: ViewSettings?) : ProjectViewNode<Project>(project, project, settings) {
  override fun getChildren(): Collection<AbstractTreeNode<*>> = PsiDirectoryNode.childrenOf(project, LocalFileSystem.getInstance().findFileByPath(project.basePath!!), settings)

  override fun update(presentation: PresentationData) {
    presentation.presentableText = project.name
  }
}
