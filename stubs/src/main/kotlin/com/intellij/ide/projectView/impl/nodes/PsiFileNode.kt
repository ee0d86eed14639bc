// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView.impl.nodes

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ViewSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

/** A file of the project in the project view. */
class PsiFileNode(project: Project, value: PsiFile, settings: ViewSettings?) : ProjectViewNode<PsiFile>(project, value, settings) {
  override fun getVirtualFile(): VirtualFile? = value.virtualFile

  override fun update(presentation: PresentationData) {
    presentation.presentableText = value.name
  }

  override fun isAlwaysLeaf(): Boolean = true

  /** Sorts files by their extension. */
  data class ExtensionSortKey(val extension: String) : Comparable<ExtensionSortKey> {
    override fun compareTo(other: ExtensionSortKey): Int = extension.compareTo(other.extension)
  }
}
