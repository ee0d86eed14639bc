/*
 * Adds a width and drawing to a read-only span: a viewport that paints onto a graphics context.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster

import java.awt.Graphics2D

interface JcefOffscreenViewPortRo : JcefOffscreenPortPositionRo {
  val width: Int
  fun draw(graphics: Graphics2D)
}
