// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

/** How a cell fills its place, across and down. */
interface Align {
  companion object {
    @JvmField
    val FILL: Align = object : Align {}
  }
}

operator fun AlignX.plus(alignY: AlignY): Align = object : Align {}
