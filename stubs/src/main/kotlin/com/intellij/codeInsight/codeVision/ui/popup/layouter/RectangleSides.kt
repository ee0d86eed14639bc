// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.codeVision.ui.popup.layouter

import java.awt.Rectangle

/** The y just below the rectangle. */
val Rectangle.bottom: Int get() = y + height
