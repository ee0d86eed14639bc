package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util

import java.awt.Dimension

/**
 * Shrinks this size to the largest one inside it that has [other]'s ratio of width to height: a 800x100 canvas for a
 * 400x300 image becomes 133x100. [other] must not be empty.
 */
fun Dimension.fitToRatioOf(other: Dimension) {
  // Compares the two ratios by multiplying across in Long, so there is no division and no Int
  // overflow.
  if (width.toLong() * other.height > height.toLong() * other.width) {
    width = (height.toLong() * other.width / other.height).toInt()
  }
  else {
    height = (width.toLong() * other.height / other.width).toInt()
  }
}
