/*
 * Turns a viewport's change notices into Swing calls: a size change revalidates the component so
 * that layout rereads its preferred size, and a content change repaints it.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster

import java.awt.Component

interface JcefOffScreenViewPortListener {
  fun sizeChanged()
  fun contentChanged()

  companion object {
    fun wrap(component: Component): JcefOffScreenViewPortListener {
      return object : JcefOffScreenViewPortListener {
        override fun sizeChanged() { component.revalidate() }
        override fun contentChanged() { component.repaint() }
      }
    }
  }
}
