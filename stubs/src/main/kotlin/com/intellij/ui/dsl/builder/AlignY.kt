// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

/** How a cell fills its height. */
enum class AlignY : Align { TOP, CENTER, BOTTOM, FILL }
