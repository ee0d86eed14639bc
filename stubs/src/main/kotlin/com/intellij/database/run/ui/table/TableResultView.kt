// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.table

import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.GridListModelBase
import com.intellij.database.run.ui.DataAccessType
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsPanelMode
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsTableHeader
import com.intellij.openapi.Disposable
import javax.swing.JTable
import javax.swing.table.AbstractTableModel

/** The table that shows a grid's rows, its columns following the grid's model; its header may show column statistics. */
class TableResultView(val grid: DataGrid) : JTable(), Disposable {
  private var statisticsHeader: StatisticsTableHeader? = null

  init {
    val data = grid.getDataModel(DataAccessType.DATA_WITH_MUTATIONS)
    val tableModel = object : AbstractTableModel() {
      override fun getRowCount() = data.rowCount
      override fun getColumnCount() = data.columnCount
      override fun getColumnName(column: Int) = data.columns[column].name
      override fun getValueAt(row: Int, column: Int) = data.rows[row].getValue(column)
    }
    model = tableModel
    (grid.dataHookup.dataModel as? GridListModelBase<*, *>)?.addListener { columnsChanged ->
      if (columnsChanged) tableModel.fireTableStructureChanged() else tableModel.fireTableDataChanged()
    }
  }

  fun setStatisticsHeader(header: StatisticsTableHeader) {
    statisticsHeader = header
    tableHeader = header
  }

  fun setStatisticsPanelMode(mode: StatisticsPanelMode) {
    statisticsHeader?.setStatisticsPanelMode(mode)
  }

  override fun dispose() {}
}
