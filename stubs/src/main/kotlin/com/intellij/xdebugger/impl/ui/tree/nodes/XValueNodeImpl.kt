// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl.ui.tree.nodes

import com.intellij.xdebugger.frame.XValue
import com.intellij.xdebugger.frame.XValueNode
import javax.swing.Icon

/** A node of the variables tree over a value: what it shows. */
open class XValueNodeImpl(val name: String?, val valueContainer: XValue) : XValueNode {
  var icon: Icon? = null
    private set
  var type: String? = null
    private set
  var rawValue: String? = null
    private set
  var hasChildren: Boolean = false
    private set

  override fun setPresentation(icon: Icon?, type: String?, value: String, hasChildren: Boolean) {
    this.icon = icon
    this.type = type
    this.rawValue = value
    this.hasChildren = hasChildren
  }

  override fun toString(): String = "$name = ${type?.let { "{$it} " } ?: ""}$rawValue"
}
