package org.jetbrains.plugins.notebooks.tables.panel.statistics

import com.intellij.ui.ColorUtil
import java.awt.Color

/**
 * CSS colour declarations of the statistics tables: names in grey, missing counts in red.
 */
internal object HtmlSettings {
  /**
   * Each string is built once and is a whole CSS declaration, semicolon included.
   */
  val colorGray = "color: ${ColorUtil.toHex(Color.GRAY)};"
  val colorRed = "color: ${ColorUtil.toHex(Color.RED)};"
}
