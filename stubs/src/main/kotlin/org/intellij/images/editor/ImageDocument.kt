// Stand-in for the host IDE's API: holds only what this project calls.
package org.intellij.images.editor

import java.awt.Rectangle
import java.awt.image.BufferedImage

/** The image that an image view shows, and its format. */
class ImageDocument {
  var format: String = ""

  var value: BufferedImage = BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)

  val bounds: Rectangle get() = Rectangle(0, 0, value.width, value.height)
}
