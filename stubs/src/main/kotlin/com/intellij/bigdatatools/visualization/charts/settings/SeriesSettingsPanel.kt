// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.bigdatatools.visualization.charts.settings

/** The series settings beside a chart. */
class SeriesSettingsPanel {
  enum class Mode { WITH_COLUMNS_LIST, WITHOUT_COLUMNS_LIST }
}
