/*
 * Tree filter that shows every node while selected. Otherwise it hides dependency and module nodes
 * that have no direct or transitive vulnerability.
 */
package com.intellij.packageChecker.toolwindow.tree.filter

import com.intellij.packageChecker.toolwindow.tree.nodes.DependencyNode
import com.intellij.packageChecker.toolwindow.tree.nodes.ModuleNode
import com.intellij.ui.speedSearch.ElementFilter
import com.intellij.ui.treeStructure.SimpleNode

class ShowSafeFilter : ElementFilter<SimpleNode> {
    var isSelected = false
        private set

    fun update(value: Boolean) {
        isSelected = value
    }

    private fun isVisible(node: SimpleNode?): Boolean =
        when (node) {
            is DependencyNode -> node.hasVulnerability(true)
            is ModuleNode -> node.children.any { (it as DependencyNode).hasVulnerability(true) }
            else -> true
        }

    override fun shouldBeShowing(value: SimpleNode?): Boolean =
        if (value == null) true else value.takeIf { isSelected }?.run { true } ?: isVisible(value)
}
