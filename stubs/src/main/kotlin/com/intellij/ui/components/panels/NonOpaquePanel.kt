// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components.panels

import java.awt.LayoutManager
import javax.swing.JPanel

/** A panel that paints no background. */
open class NonOpaquePanel(layout: LayoutManager) : JPanel(layout) {
  constructor() : this(java.awt.BorderLayout())

  init {
    isOpaque = false
  }
}
