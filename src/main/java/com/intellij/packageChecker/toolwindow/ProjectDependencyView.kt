/*
 * A panel holding a tree of the project's modules and dependencies, built from a filtering tree
 * structure whose show-safe filter hides safe packages until toggled. The structure signals
 * changes through a conflated channel. A coroutine on the EDT drains that channel and refilters
 * and invalidates the tree. While alive, the view is registered with PackageCheckerViewService; on
 * dispose it clears that registration and cancels its coroutines.
 */
package com.intellij.packageChecker.toolwindow

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.application.EDT
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.packageChecker.actions.PKGS_LIST
import com.intellij.packageChecker.model.impl.ProjectDependenciesModelImpl
import com.intellij.packageChecker.service.HeadlessSynchronizationService
import com.intellij.packageChecker.toolwindow.controller.PackageCheckerViewService
import com.intellij.packageChecker.toolwindow.tree.DEPENDENCY_VIEW_HOLDER
import com.intellij.packageChecker.toolwindow.tree.DependencyTreePanelGetDataSelectedNodesClosure
import com.intellij.packageChecker.toolwindow.tree.VulnerableDependenciesTreeStructure
import com.intellij.packageChecker.toolwindow.tree.filter.ShowSafeFilter
import com.intellij.packageChecker.toolwindow.tree.nodes.DependencyNode
import com.intellij.ui.tree.StructureTreeModel
import com.intellij.ui.treeStructure.Tree
import com.intellij.ui.treeStructure.filtered.FilteringTreeStructure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.tree.DefaultMutableTreeNode

/** The "Vulnerable Dependencies" tool window: modules and their dependencies with severities; safe ones on demand. */
@OptIn(ObsoleteCoroutinesApi::class)
class ProjectDependencyView(private val project: Project, parent: Disposable) : JPanel(BorderLayout()), Disposable, DataProvider {
  /**
   * SupervisorJob keeps one failed child from cancelling the others; the scope is cancelled in
   * dispose.
   */
  private val scope = CoroutineScope(SupervisorJob())
  private val showSafeFilter = ShowSafeFilter()
  /**
   * Conflated, so many signals sent before the collector runs merge into one refresh.
   */
  private val updateTree = Channel<Unit>(Channel.CONFLATED)
  /**
   * Null modules are dropped; the structure gets the channel and the scope's context so it can
   * send update signals.
   */
  private val structure = VulnerableDependenciesTreeStructure.createTreeStructure(
    ProjectDependenciesModelImpl.getInstance(project).modules.filterNotNull(), showSafeFilter, updateTree, project, scope.coroutineContext)
  /**
   * Passing this as the parent disposable ties the model's lifetime to the view.
   */
  private val treeModel = StructureTreeModel(structure, this)
  val tree = Tree(treeModel)

  /**
   * The wait blocks construction, cancellably, before the view is registered or shown.
   */
  init {
    // A headless run shows the tree once the first check is done.
    runBlockingCancellable { HeadlessSynchronizationService.getInstance(project).waitForCheckPackagesCompleted() }
    Disposer.register(parent, this)
    add(tree, BorderLayout.CENTER)
    // Makes this view the one refreshView reaches; a view created later replaces it.
    PackageCheckerViewService.getInstance(project).view = this
    // Refresh runs on the EDT because it changes the Swing tree model.
    scope.launch(Dispatchers.EDT) { updateTree.receiveAsFlow().collect { refresh() } }
  }

  val isShowSafe: Boolean get() = showSafeFilter.isSelected

  /** The "show safe" toggle of the toolbar. */
  fun setShowSafe(value: Boolean) {
    // Updates the filter first so that refresh refilters with the new setting.
    showSafeFilter.update(value)
    refresh()
  }

  fun refresh() {
    // Refiltering must come before invalidation so that the model rebuilds from the filtered
    // nodes.
    structure.refilter()
    treeModel.invalidate()
  }

  override fun getData(dataId: String): Any? = when {
    DEPENDENCY_VIEW_HOLDER.`is`(dataId) -> this
    // Each selected node is taken as a FilteringNode wrapping a DependencyNode, and the casts
    // throw otherwise; nodes with no dependency are dropped.
    PKGS_LIST.`is`(dataId) -> tree.getSelectedNodes(DefaultMutableTreeNode::class.java) { DependencyTreePanelGetDataSelectedNodesClosure(it) }
      .mapNotNull { ((it.userObject as FilteringTreeStructure.FilteringNode).delegate as DependencyNode).dependency }
    else -> null
  }

  override fun dispose() {
    // Clears the registration first so refreshView stops reaching this view.
    PackageCheckerViewService.getInstance(project).view = null
    scope.cancel()
  }
}
