package org.jetbrains.plugins.notebooks.tables.panel.statistics

import java.awt.Color

/**
 * Colours of the column histograms and their tooltips.
 */
internal object HistogramColors {
  /**
   * These are fixed RGB values that do not follow the IDE theme.
   */
  val BAR_FILL_COLOR = Color(0x3574F0)
  val TOOLTIP_BACKGROUND = Color(0xF7F8FA)
  val TOOLTIP_FOREGROUND = Color(0x6C707E)
}
