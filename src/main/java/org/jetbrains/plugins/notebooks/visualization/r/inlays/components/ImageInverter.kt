package org.jetbrains.plugins.notebooks.visualization.r.inlays.components

import java.awt.Color
import java.awt.image.BufferedImage

/**
 * Turns images drawn for a light background (plots on white) into ones for a dark editor: lightness is inverted, so
 * that [background] stands where white stood and [foreground] where black stood; colours keep their hue.
 */
class ImageInverter(private val foreground: Color, private val background: Color) {
  /** Whether the image is mostly light: more than half of its opaque pixels are lighter than the middle grey. */
  fun shouldInvert(image: BufferedImage): Boolean {
    var light = 0
    var opaque = 0
    for (y in 0 until image.height) {
      for (x in 0 until image.width) {
        val argb = image.getRGB(x, y)
        // Pixels with alpha below 128 count as neither opaque nor light.
        if (argb ushr 24 < 128) continue
        opaque++
        if (lightness(argb) > 0.5f) light++
      }
    }
    // False for an image with no opaque pixels. With 10 opaque pixels, 6 light ones give true and
    // 5 give false.
    return opaque > 0 && light * 2 > opaque
  }

  fun invert(image: BufferedImage): BufferedImage {
    val result = BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_ARGB)
    val backgroundLightness = lightness(background.rgb)
    val foregroundLightness = lightness(foreground.rgb)
    for (y in 0 until image.height) {
      for (x in 0 until image.width) {
        val argb = image.getRGB(x, y)
        val hsb = Color.RGBtoHSB(argb shr 16 and 0xFF, argb shr 8 and 0xFF, argb and 0xFF, null)
        // White goes to the background's lightness, black to the foreground's.
        val brightness = backgroundLightness + (foregroundLightness - backgroundLightness) * (1f - hsb[2])
        val rgb = Color.HSBtoRGB(hsb[0], hsb[1], brightness.coerceIn(0f, 1f))
        // The source alpha is kept, and only the colour bits come from the converted value.
        result.setRGB(x, y, (argb and 0xFF000000.toInt()) or (rgb and 0xFFFFFF))
      }
    }
    return result
  }

  private fun lightness(argb: Int): Float = Color.RGBtoHSB(argb shr 16 and 0xFF, argb shr 8 and 0xFF, argb and 0xFF, null)[2]
}
