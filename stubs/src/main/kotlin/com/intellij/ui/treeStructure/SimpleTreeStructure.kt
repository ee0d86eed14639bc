// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.treeStructure

import com.intellij.ide.util.treeView.AbstractTreeStructure

abstract class SimpleTreeStructure : AbstractTreeStructure() {
  override fun getChildElements(element: Any): Array<Any> = (element as SimpleNode).getChildren().map { it as Any }.toTypedArray()

  /** A structure from its root node. */
  class Impl(private val root: SimpleNode) : SimpleTreeStructure() {
    override fun getRootElement(): Any = root
  }
}
