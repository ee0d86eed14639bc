/*
 * Paints one vertical slice of an offscreen browser image. The slice's top and height come from a
 * delegated mutable position, and its width follows the current buffer.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster

import java.awt.Graphics2D
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.ScaleUtils

class JcefOffscreenViewPortRw(
  val position: JcefOffscreenPortPositionRw,
  var buffer: JcefOffScreenBuffer,
  val viewPortListener: JcefOffScreenViewPortListener
) : JcefOffscreenViewPortRo, JcefOffscreenPortPositionRo by position {
  constructor(top: Int, height: Int, buffer: JcefOffScreenBuffer, viewPortListener: JcefOffScreenViewPortListener)
    : this(JcefOffscreenPortPositionRw(top, height), buffer, viewPortListener)

  override val width get() = buffer.width

  override fun draw(graphics: Graphics2D) {
    val g2 = graphics.create() as Graphics2D
      val image = buffer.bufferedImage
    try {
        // Source rows are scaled up but the destination is not: with a factor of 2, top 10 and
        // height 50 copy image rows 20 to 120 into 50 logical rows.
        g2.drawImage(
          image,
          0, 0, width, height,
          0, ScaleUtils.scaleUp(top),
          image.width, ScaleUtils.scaleUp(top) + ScaleUtils.scaleUp(height),
          null
        )
    } finally {
      g2.dispose()
    }
  }
}
