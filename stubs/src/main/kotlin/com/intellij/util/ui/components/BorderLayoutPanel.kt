// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui.components

import java.awt.BorderLayout
import java.awt.Component
import javax.swing.JPanel

/** A panel in a border layout. */
open class BorderLayoutPanel(hgap: Int, vgap: Int) : JPanel(BorderLayout(hgap, vgap)) {
  constructor() : this(0, 0)

  fun addToCenter(component: Component): BorderLayoutPanel = apply { add(component, BorderLayout.CENTER) }
  fun addToTop(component: Component): BorderLayoutPanel = apply { add(component, BorderLayout.NORTH) }
}
