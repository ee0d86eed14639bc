// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

/** How a cell is placed in its column ([AlignX]) and its row ([AlignY]). */
interface Align {
  companion object {
    @JvmField
    val FILL: Align = object : Align {
      override fun toString(): String = "FILL"
    }

    @JvmField
    val CENTER: Align = object : Align {
      override fun toString(): String = "CENTER"
    }
  }
}

operator fun AlignX.plus(align: AlignY): Align = object : Align {
  override fun toString(): String = "${this@plus}+$align"
}
