// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.util.treeView

import com.intellij.ui.SimpleTextAttributes

/** A tree node descriptor that draws itself in text fragments. */
abstract class PresentableNodeDescriptor {
  /** A piece of a node's text with its colours. */
  class ColoredFragment(val text: String, val toolTip: String?, val attributes: SimpleTextAttributes) {
    constructor(text: String, attributes: SimpleTextAttributes) : this(text, null, attributes)
  }
}
