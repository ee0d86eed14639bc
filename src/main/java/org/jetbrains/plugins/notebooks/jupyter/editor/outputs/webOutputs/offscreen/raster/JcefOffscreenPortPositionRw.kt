/*
 * Mutable span whose bottom is stored rather than computed, so every change goes through update,
 * which sets bottom to top plus height; for example, update(100, 40) gives bottom 140.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster

class JcefOffscreenPortPositionRw(
  top: Int,
  height: Int
) : JcefOffscreenPortPositionRo {

  override var top: Int = top
    private set

  override var height: Int = height
    private set

  override var bottom: Int = top + height
    private set

  fun update(top: Int, height: Int) {
    this.top = top
    this.height = height
    bottom = top + height
  }

  fun update(newValue: JcefOffscreenPortPositionRo) {
    update(newValue.top, newValue.height)
  }
}
