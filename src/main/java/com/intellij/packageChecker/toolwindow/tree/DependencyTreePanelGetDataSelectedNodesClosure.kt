/*
 * Predicate over Swing tree nodes that is true only when the node's user object is a
 * FilteringTreeStructure.FilteringNode whose delegate is a DependencyNode.
 */
package com.intellij.packageChecker.toolwindow.tree

import com.intellij.packageChecker.toolwindow.tree.nodes.DependencyNode
import com.intellij.ui.treeStructure.filtered.FilteringTreeStructure

import javax.swing.tree.DefaultMutableTreeNode

internal object DependencyTreePanelGetDataSelectedNodesClosure : (DefaultMutableTreeNode) -> Boolean {
    override fun invoke(mutableTreeNode: DefaultMutableTreeNode): Boolean =
        (mutableTreeNode.userObject as? FilteringTreeStructure.FilteringNode)?.delegate?.let {
            it is DependencyNode
        } ?: false
}
