/*
 * Forms the parentless top of the tree: it keeps module nodes keyed by module id in a state flow
 * and asks the tree to repaint by sending Unit on updateTree. On construction it collects
 * PackageChecker's vulnerabilities flow and refreshes every module's dependency states on each
 * emission. start must be called to fill the children; each emitted module set rebuilds the map,
 * reusing nodes by id. Both collectors run in this node's scope.
 */
package com.intellij.packageChecker.toolwindow.tree.nodes

import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.model.ModuleModel
import com.intellij.packageChecker.service.PackageChecker
import com.intellij.ui.treeStructure.SimpleNode
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlin.coroutines.CoroutineContext

class RootNode(
    private val updateTree: SendChannel<Unit>,
    project: Project,
    parentCoroutineContext: CoroutineContext
) :
    SimpleNode(project, null), CoroutineScope, DataProvider {
    override val coroutineContext: CoroutineContext =
        parentCoroutineContext + CoroutineName("PackageChecker.Toolwindow.RootNode")

    internal val nodesByModule: MutableStateFlow<Map<String, ModuleNode>> = MutableStateFlow(mapOf())

    init {
        PackageChecker.getInstance(project).vulnerabilitiesFlow
            .onEach {
                // States are refreshed before the repaint signal, so the redrawn tree shows the
                // new vulnerability data.
                nodesByModule.value.values.forEach(ModuleNode::updateState)
                updateTree.send(Unit)
            }
            .launchIn(this)
    }

    override fun getChildren(): Array<SimpleNode> {
        return nodesByModule.value.values.toTypedArray()
    }

    /**
     * The root exposes no data of its own, unlike module nodes.
     */
    override fun getData(dataId: String): Any? {
        return null
    }

    fun start(updateModulesFlow: Flow<Set<ModuleModel>>) {
        updateModulesFlow
            .onEach { modulesModels ->
                nodesByModule.update {
                    // Modules missing from the new set are dropped, known ids are updated in
                    // place, and new ones get fresh nodes. For example, previous {a, b} and new
                    // {b, c} keep b, create c and drop a.
                    modulesModels.associate { model ->
                        val moduleModel = model
                        model.id to (it[model.id]
                            ?.apply { update(moduleModel) } ?: ModuleNode(
                            project, this, moduleModel, coroutineContext
                        ))
                    }
                }
                updateTree.send(Unit)
                super.update()
            }
            .catch {
                // An exception is only logged at info level, and it ends collection, so later
                // module sets are not applied.
                logger<RootNode>().info(it)
            }
            .launchIn(this)
    }
}
