/*
 * Builds a filtered tree structure with a single RootNode as its root, and ShowSafeFilter decides
 * which nodes are shown. The structure also serves as the coroutine scope for the tree. The
 * factory derives one context and shares it with the root node, which also receives the update
 * channel and the project. The constructor is private, so instances come only from
 * createTreeStructure. That factory calls init right after construction, so the root node starts
 * consuming the modules flow at once.
 */
package com.intellij.packageChecker.toolwindow.tree

import com.intellij.openapi.project.Project
import com.intellij.packageChecker.model.ModuleModel
import com.intellij.packageChecker.toolwindow.tree.filter.ShowSafeFilter
import com.intellij.packageChecker.toolwindow.tree.nodes.RootNode
import com.intellij.ui.treeStructure.SimpleTreeStructure
import com.intellij.ui.treeStructure.filtered.FilteringTreeStructure

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

@ObsoleteCoroutinesApi
class VulnerableDependenciesTreeStructure private constructor(
    filter: ShowSafeFilter,
    override val coroutineContext: CoroutineContext,
    private val rootNode: RootNode,
    private val modulesFlow: Flow<Set<ModuleModel>>,
) : FilteringTreeStructure(filter, SimpleTreeStructure.Impl(rootNode)), CoroutineScope {
    internal fun init() {
        rootNode.start(modulesFlow)
    }

    companion object {
        fun createTreeStructure(
            modulesFlow: Flow<Set<ModuleModel>>,
            showSafeFilter: ShowSafeFilter,
            updateTree: SendChannel<Unit>,
            project: Project,
            context: CoroutineContext,
        ): VulnerableDependenciesTreeStructure {
            // The SupervisorJob keeps one failing child coroutine from cancelling its siblings in
            // this tree scope, and the name labels those coroutines.
            val ctx = context + SupervisorJob() + CoroutineName("${VulnerableDependenciesTreeStructure::class.java.name}")
            val rootNode = RootNode(
                updateTree,
                project,
                ctx
            )

            return VulnerableDependenciesTreeStructure(showSafeFilter, ctx, rootNode, modulesFlow).apply(VulnerableDependenciesTreeStructure::init)
        }
    }
}
