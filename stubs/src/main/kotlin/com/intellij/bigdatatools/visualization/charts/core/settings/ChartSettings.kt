// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.bigdatatools.visualization.charts.core.settings

import com.intellij.bigdatatools.visualization.charts.core.axes.settings.AxesSettings

/** A chart's axes and series. */
class ChartSettings(val axes: AxesSettings, val series: List<Any>)
