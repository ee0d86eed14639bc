// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.treeStructure.filtered

import com.intellij.ide.util.treeView.AbstractTreeStructure
import com.intellij.ui.speedSearch.ElementFilter

/** Shows the elements of [base] that [filter] lets through; [refilter] applies the filter again. */
open class FilteringTreeStructure(private val filter: ElementFilter<*>, private val base: AbstractTreeStructure) : AbstractTreeStructure() {
  /** The node of a base element in the filtered tree. */
  class FilteringNode(val delegate: Any) {
    override fun toString(): String = delegate.toString()
  }

  private val root by lazy { FilteringNode(base.getRootElement()) }

  override fun getRootElement(): Any = root

  @Suppress("UNCHECKED_CAST")
  override fun getChildElements(element: Any): Array<Any> =
    base.getChildElements((element as FilteringNode).delegate)
      .filter { (filter as ElementFilter<Any>).shouldBeShowing(it) }.map { FilteringNode(it) as Any }.toTypedArray()

  /**
   * Empty here; the platform's applies the filter again.
   */
  fun refilter() {}
}
