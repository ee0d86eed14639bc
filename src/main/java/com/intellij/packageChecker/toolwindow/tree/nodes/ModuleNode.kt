/*
 * Represents one module in the tool window tree and keeps its child dependency nodes in a state
 * flow, keyed by human-readable coordinates. The root node creates it and later calls update with
 * a fresh model. That rebuilds the map, reuses existing children with the same coordinates and
 * emits the new map from a coroutine. getChildren always reads the flow's current value, and data
 * lookups are delegated to the model's data context.
 */
package com.intellij.packageChecker.toolwindow.tree.nodes

import com.intellij.icons.AllIcons
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.model.ModuleModel
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.treeStructure.SimpleNode
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ModuleNode(
    project: Project,
    parentNode: RootNode,
    var moduleModel: ModuleModel,
    parentCoroutineContext: CoroutineContext
) :
    SimpleNode(project, parentNode), CoroutineScope, DataProvider {
    override val coroutineContext: CoroutineContext =
        parentCoroutineContext + CoroutineName("PackageChecker.Toolwindow.ModuleNode")

    /**
     * If two dependencies share coordinates, associate keeps only the last one, so one node stands
     * for both.
     */
    internal val dependenciesFlow: MutableStateFlow<Map<String, DependencyNode>> =
        MutableStateFlow(moduleModel.dependencies.associate {
            it.pkg.humanReadableCoordinates to
                    DependencyNode(project, this, it, coroutineContext)
        })

    fun update(moduleModel: ModuleModel) {
        this.moduleModel = moduleModel
        // Reuse existing dependency nodes by coordinates, create nodes for new ones
        val newDependencies: Map<String, DependencyNode> =
            moduleModel.dependencies.associate {
                val coordinates = it.pkg.humanReadableCoordinates
                // A reused node keeps its old dependency model and only has its state refreshed.
                // Coordinates not present in the new model are dropped.
                coordinates to (dependenciesFlow.value[coordinates]
                    ?.apply { updateState(this@ModuleNode.project) } ?: DependencyNode(
                    project, this, it, coroutineContext
                ))
            }
        // The map is published from a launched coroutine, so getChildren can still return the
        // previous children right after update returns.
        launch { dependenciesFlow.emit(newDependencies) }
    }

    override fun update(presentation: PresentationData) {
        presentation.addText(moduleModel.id, SimpleTextAttributes.REGULAR_ATTRIBUTES)
        presentation.setIcon(AllIcons.Nodes.Module)
    }

    override fun getChildren(): Array<SimpleNode> {
        return dependenciesFlow.value.values.toTypedArray()
    }

    /**
     * Refreshes the state of the current children without rebuilding the map. The root calls this
     * on each vulnerability change.
     */
    fun updateState() {
        dependenciesFlow.value.values.forEach { it.updateState(project) }
    }

    override fun getData(dataId: String): Any? {
        return moduleModel.dataContext.getData(dataId)
    }
}
