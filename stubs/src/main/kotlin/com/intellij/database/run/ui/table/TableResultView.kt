// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.table

import com.intellij.database.datagrid.DataGrid
import com.intellij.openapi.Disposable
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsPanelMode
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsTableHeader
import javax.swing.JTable

/** The table that shows a grid's rows; its header may show column statistics. */
class TableResultView(val grid: DataGrid) : JTable(), Disposable {
  private var statisticsHeader: StatisticsTableHeader? = null

  fun setStatisticsHeader(header: StatisticsTableHeader) {
    statisticsHeader = header
    tableHeader = header
  }

  fun setStatisticsPanelMode(mode: StatisticsPanelMode) {
    statisticsHeader?.setStatisticsPanelMode(mode)
  }

  override fun dispose() {}
}
