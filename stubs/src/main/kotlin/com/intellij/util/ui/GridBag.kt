// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

import java.awt.GridBagConstraints
import java.awt.Insets

/** Grid-bag constraints that move along rows and columns. */
class GridBag : GridBagConstraints() {
  private val defaultAnchors = HashMap<Int, Int>()
  private var defaultInsets = Insets(0, 0, 0, 0)
  private var defaultFill = NONE

  fun setDefaultAnchor(column: Int, anchor: Int): GridBag = apply { defaultAnchors[column] = anchor }
  fun setDefaultInsets(top: Int, left: Int, bottom: Int, right: Int): GridBag = apply { defaultInsets = Insets(top, left, bottom, right) }
  fun setDefaultFill(fill: Int): GridBag = apply { defaultFill = fill }

  fun nextLine(): GridBag = apply { gridy++; gridx = -1 }

  fun next(): GridBag = apply {
    gridx++
    gridwidth = 1
    anchor = defaultAnchors[gridx] ?: CENTER
    insets = defaultInsets
    fill = defaultFill
    weightx = 0.0
  }

  fun weightx(weight: Double): GridBag = apply { weightx = weight }
  fun anchor(anchor: Int): GridBag = apply { this.anchor = anchor }
  fun coverLine(): GridBag = apply { gridwidth = REMAINDER }

  init {
    gridy = -1
  }
}
