/*
 * Records one usage-statistics event each time an SQL cell runs. The event group and its four
 * fields are built once in this object. logSQLCellExecuted reads a filled SQLCellStatisticsInfo
 * and sends its language, column count, row count and output type together as a single
 * "sql.cell.executed" event.
 */
package com.intellij.pycharm.ds.jupyter.sql.fus

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import kotlin.jvm.JvmStatic

object DSSQLCellDataProviderCollector : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup = GROUP

  private val GROUP = EventLogGroup("ds.sql.cell", 1)

  private val DATA_SOURCE_LANGUAGE = EventFields.Language
  /**
   * Counts are sent bucketed by these bounds rather than as raw values, so exact table sizes are
   * not recorded.
   */
  private val TABLE_COLUMNS_COUNT = EventFields.BoundedInt("table_columns_count",
                                                           intArrayOf(0, 5, 10, 50, 100, 500, 1000, 5000, 10000))
  private val TABLE_ROWS_COUNT = EventFields.BoundedInt("table_rows_count",
                                                        intArrayOf(0, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000))
  private val OUTPUT_TYPE = EventFields.Enum("sql_output_type", SQLCellExecutionOutputType::class.java)

  private val SQL_CELL_EXECUTED_EVENT = GROUP.registerVarargEvent(
    "sql.cell.executed",
    DATA_SOURCE_LANGUAGE,
    TABLE_COLUMNS_COUNT,
    TABLE_ROWS_COUNT,
    OUTPUT_TYPE
  )

  @JvmStatic
  fun logSQLCellExecuted(statisticsInfo: SQLCellStatisticsInfo) {
    SQL_CELL_EXECUTED_EVENT.log(
      DATA_SOURCE_LANGUAGE.with(statisticsInfo.dataSourceLanguage),
      TABLE_COLUMNS_COUNT.with(statisticsInfo.tableColumnsCount),
      TABLE_ROWS_COUNT.with(statisticsInfo.tableRowsCount),
      OUTPUT_TYPE.with(statisticsInfo.outputType)
    )
  }
}
