// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView.impl

import com.intellij.ide.CopyProvider
import com.intellij.ide.PsiCopyPasteManager
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.TreeStructureProvider
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.ProjectViewProjectNode
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiElement
import com.intellij.ui.tree.AsyncTreeModel
import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath

/**
 * A pane of the project view: a tree whose root is the project's node; the children of each node are its own, changed by
 * each treeStructureProvider. Its component gives the data of the selected nodes: the providers' first, then the nodes'.
 */
open class AbstractProjectViewPane(val project: Project, val id: String) {
  private val settings: ViewSettings = ViewSettings.DEFAULT

  val tree: JTree = JTree(AsyncTreeModel { node(ProjectViewProjectNode(project, settings)) })

  val component: JPanel = object : JPanel(BorderLayout()), DataProvider {
    override fun getData(dataId: String): Any? = dataOf(dataId)
  }.apply { add(tree, BorderLayout.CENTER) }

  private val providers: List<TreeStructureProvider> get() = PROVIDERS.getExtensions(project)

  private fun node(element: AbstractTreeNode<*>): DefaultMutableTreeNode =
    DefaultMutableTreeNode(element).apply { if (!element.isAlwaysLeaf) children(element).forEach { add(node(it)) } }

  private fun children(parent: AbstractTreeNode<*>): List<AbstractTreeNode<*>> {
    var children: MutableCollection<AbstractTreeNode<*>> = parent.children.toMutableList()
    for (provider in providers) children = provider.modify(parent, children, settings)
    children.forEach { it.parent = parent }
    return children.sortedWith(compareBy({ it.weight }, { it.toString() }))
  }

  /** The tree is read again from its nodes whenever it is shown. */
  fun updateFrom(path: TreePath, forceResort: Boolean, updateStructure: Boolean) {}

  private val selected: List<AbstractTreeNode<*>>
    get() = tree.selectionPaths.orEmpty().mapNotNull { (it.lastPathComponent as? DefaultMutableTreeNode)?.userObject as? AbstractTreeNode<*> }

  private fun dataOf(dataId: String): Any? {
    val selected = selected
    providers.firstNotNullOfOrNull { it.getData(selected, dataId) }?.let { return it }
    val elements = selected.mapNotNull { it.value as? PsiElement }
    return when {
      CommonDataKeys.PROJECT.`is`(dataId) -> project
      CommonDataKeys.NAVIGATABLE.`is`(dataId) -> selected.firstOrNull()
      CommonDataKeys.NAVIGATABLE_ARRAY.`is`(dataId) -> selected.toTypedArray<Navigatable>().takeIf { it.isNotEmpty() }
      CommonDataKeys.VIRTUAL_FILE.`is`(dataId) -> (selected.singleOrNull() as? ProjectViewNode<*>)?.virtualFile
      LangDataKeys.PASTE_TARGET_PSI_ELEMENT.`is`(dataId) -> elements.singleOrNull()
      // Copy of the project's own files and folders: the clipboard holds them for a paste elsewhere.
      PlatformDataKeys.COPY_PROVIDER.`is`(dataId) -> if (elements.isEmpty() || elements.size != selected.size) null else object : CopyProvider {
        override fun performCopy(dataContext: DataContext) = PsiCopyPasteManager.getInstance().setElements(elements.toTypedArray(), true)
        override fun isCopyEnabled(dataContext: DataContext) = true
        override fun isCopyVisible(dataContext: DataContext) = true
      }
      else -> null
    }
  }

  private companion object {
    val PROVIDERS = ExtensionPointName<TreeStructureProvider>("com.intellij.treeStructureProvider")
  }
}
