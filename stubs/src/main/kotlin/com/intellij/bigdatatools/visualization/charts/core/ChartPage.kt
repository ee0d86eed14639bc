// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.bigdatatools.visualization.charts.core

import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings
import com.intellij.bigdatatools.visualization.charts.core.settings.ChartSettings
import com.intellij.bigdatatools.visualization.charts.settings.SeriesSettingsPanel
import com.intellij.bigdatatools.visualization.dataframe.DataFrame
import com.intellij.openapi.Disposable
import java.awt.BorderLayout
import java.awt.Component
import javax.swing.JLabel
import javax.swing.JPanel

/** A chart of a data frame; the stand-in draws nothing and labels what it would show. */
class ChartPage(val settings: ChartSettings = ChartSettings(AxesSettings(), listOf()), val mode: SeriesSettingsPanel.Mode) : Disposable {
  val component = JPanel(BorderLayout())
  var dataFrame: DataFrame? = null
    private set

  fun assignDataFrame(dataFrame: DataFrame) {
    this.dataFrame = dataFrame
    component.removeAll()
    component.add(JLabel("Chart of ${dataFrame.columns.joinToString { it.name }}"), BorderLayout.CENTER)
  }

  /** A plot of [spec]. */
  fun createPlot(spec: Map<String, Any>): Component = JLabel("Plot of ${spec["layers"]}")

  override fun dispose() {}
}
