// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import javax.swing.border.Border
import javax.swing.border.EmptyBorder

/** Borders of the IDE's look. */
object IdeBorderFactory {
  /** An empty border of [thickness] on every side. */
  @JvmStatic
  fun createBorder(thickness: Int): Border = EmptyBorder(thickness, thickness, thickness, thickness)
}
