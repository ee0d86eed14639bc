// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.bigdatatools.visualization.charts.core.axes.settings

/** The axes of a chart. */
class AxesSettings
