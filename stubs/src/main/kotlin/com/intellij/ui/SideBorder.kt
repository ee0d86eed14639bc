// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import java.awt.Color
import javax.swing.border.MatteBorder

/** A line on some sides of a component (bits: 1 left, 2 top, 4 right, 8 bottom). */
class SideBorder(color: Color, sides: Int) :
  MatteBorder(if (sides and 2 != 0) 1 else 0, if (sides and 1 != 0) 1 else 0, if (sides and 8 != 0) 1 else 0, if (sides and 4 != 0) 1 else 0, color)
