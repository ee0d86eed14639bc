/*
 * A tree node for one dependency that tracks the dependency's vulnerability status from
 * PackageChecker and renders a matching icon. Construction calls updateState, which reads the
 * current status and relaunches itself in the node's coroutine scope for as long as the status is
 * Unchecked. A Vulnerable result propagates upward through vulnerableChild, marking DependencyNode
 * ancestors as transitively vulnerable. Each getChildren call builds new child nodes from the
 * dependency's children, and they share this node's coroutine context.
 */
package com.intellij.packageChecker.toolwindow.tree.nodes

import com.intellij.icons.AllIcons
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.model.Dependency
import com.intellij.packageChecker.severityTreeIcon
import com.intellij.packageChecker.service.Checked
import com.intellij.packageChecker.service.PackageChecker
import com.intellij.packageChecker.service.PackageStatus
import com.intellij.packageChecker.service.Safe
import com.intellij.packageChecker.service.Unchecked
import com.intellij.packageChecker.service.Vulnerable
import com.intellij.packageChecker.transitiveSeverityTreeIcon
import com.intellij.ui.AnimatedIcon
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.treeStructure.SimpleNode

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch

import org.jetbrains.security.problems.vulnerabilities.Severity

@ObsoleteCoroutinesApi
class DependencyNode(
    project: Project,
    parentNode: SimpleNode,
    val dependency: Dependency,
    parentCoroutineContext: CoroutineContext,
) : SimpleNode(project, parentNode), CoroutineScope, DataProvider {
    override val coroutineContext: CoroutineContext =
        parentCoroutineContext + CoroutineName("PackageChecker.Toolwindow.DependencyNode")

    /**
     * Starts as Unchecked with no severity, so isLoading is true until updateState sees a Checked
     * status.
     */
    private var state = State(
        false,
        false,
        Unchecked(dependency.pkg),
        null,
    )

    init {
        updateState(project)
    }

    fun updateState(project: Project) {
        val status = PackageChecker.getInstance(project).packageStatus(dependency.pkg)

        // Starts from the previous state, so an Unchecked status leaves the flags and severity
        // unchanged.
        var (hasVulnerability, hasTransitiveVulnerability, _, maxSeverity) = state
        when (status) {
            is Checked -> when (status) {
                is Vulnerable -> {
                    // Keeps whichever of the old and new severity has the higher score, and a null
                    // severity sorts below any non-null one.
                    maxSeverity = maxOf(maxSeverity, status.maxSeverity, compareBy<Severity?> { it?.score })
                    hasVulnerability = true
                    (parent as? DependencyNode)?.vulnerableChild()
                }
                is Safe -> {
                    hasVulnerability = false

                    // A safe package takes the highest severity among its child nodes. For
                    // example, children scoring 5.0 and 9.1 give 9.1, and with no severities a
                    // zero-score severity is used.
                    maxSeverity = children.filterIsInstance<DependencyNode>().mapNotNull { it.state.maxSeverity }.maxByOrNull { it.score }
                        ?: Severity.fromScore(0.0f)
                }
            }
            else -> {
            }
        }

        // The transitive flag is only ever switched on here, never cleared.
        state = State(hasVulnerability, hasTransitiveVulnerability || state.hasTransitiveVulnerability, status, maxSeverity)
        // Status is not known yet, check again
        if (state.isLoading) {
            // Each retry runs as a new coroutine rather than as a nested call, and retries repeat
            // until the status is no longer Unchecked.
            launch { updateState(project) }
        }
    }

    override fun update(presentation: PresentationData) {
        presentation.addText(
            dependency.pkg.humanReadableCoordinates,
            SimpleTextAttributes.REGULAR_ATTRIBUTES
        )
        // Order of checks: direct vulnerability shows the severity icon, transitive-only shows the
        // transitive icon, loading shows a spinner, and anything else shows the OK icon.
        val icon = if (state.maxSeverity != null && hasVulnerability(false))
            severityTreeIcon(state.maxSeverity!!)
        else if (state.maxSeverity != null && hasVulnerability(true))
            transitiveSeverityTreeIcon(state.maxSeverity!!)
        else if (state.isLoading)
            AnimatedIcon.FS()
        else AllIcons.General.InspectionsOK

        presentation.setIcon(icon)
    }

    override fun getChildren(): Array<SimpleNode> =
        dependency.children.map { DependencyNode(project, this, it, coroutineContext) }.toTypedArray()

    override fun getData(dataId: String): Any? = dependency.dataContext.getData(dataId)

    // Marks this node and its ancestors as having a transitive vulnerability
    private fun vulnerableChild() {
        val (hasVulnerability, hasTransitiveVulnerability, status, maxSeverity) = state

        // Stops at the first ancestor that is already vulnerable or already flagged, so each chain
        // is walked only once.
        if (hasVulnerability || hasTransitiveVulnerability) {
            return
        }

        (parent as? DependencyNode)?.vulnerableChild()
        // Ancestors are marked before this node. The early return guarantees hasVulnerability was
        // already false.
        state = State(false, true, status, maxSeverity)
    }

    /**
     * A direct vulnerability always counts, while the transitive flag counts only when
     * includeTransitive is true.
     */
    fun hasVulnerability(includeTransitive: Boolean) =
        state.hasVulnerability || (includeTransitive && state.hasTransitiveVulnerability)

    private data class State(
        val hasVulnerability: Boolean,
        val hasTransitiveVulnerability: Boolean,
        val status: PackageStatus,
        val maxSeverity: Severity?,
    ) {
        val isLoading: Boolean get() = status is Unchecked
    }
}
