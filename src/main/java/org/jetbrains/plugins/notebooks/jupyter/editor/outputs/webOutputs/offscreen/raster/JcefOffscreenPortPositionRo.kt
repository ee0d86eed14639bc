/*
 * Read-only vertical span of the raster; create builds the mutable JcefOffscreenPortPositionRw and
 * returns it as this view.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster

interface JcefOffscreenPortPositionRo {
  val top: Int
  val height: Int
  val bottom: Int

  companion object {
    fun create(top: Int, height: Int): JcefOffscreenPortPositionRo = JcefOffscreenPortPositionRw(top, height)
  }
}
