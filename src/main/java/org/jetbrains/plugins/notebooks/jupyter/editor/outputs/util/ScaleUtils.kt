package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util

import java.awt.GraphicsEnvironment
import kotlin.math.ceil

/**
 * Converts between the user-space sizes of components and the device pixels of the screen (the off-screen browser
 * paints in device pixels).
 */
object ScaleUtils {
  /**
   * A headless run has no screen, so it uses a scale of 1.
   */
  val scale: Double
    get() = if (GraphicsEnvironment.isHeadless()) 1.0
    else GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration.defaultTransform.scaleX

  /**
   * Rounds up: 101 at a scale of 1.5 gives 152.
   */
  fun scaleUp(value: Int): Int = ceil(value * scale).toInt()

  /**
   * Truncates: 152 at a scale of 1.5 gives 101.
   */
  fun scaleDown(value: Int): Int = (value / scale).toInt()
}
