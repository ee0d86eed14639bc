/*
 * Mutable holder for one SQL cell run's statistics; counts start at zero and output defaults to
 * EMPTY.
 */
package com.intellij.pycharm.ds.jupyter.sql.fus

import com.intellij.lang.Language

data class SQLCellStatisticsInfo(
  val dataSourceLanguage: Language,
  var tableColumnsCount: Int = 0,
  var tableRowsCount: Int = 0,
  var outputType: SQLCellExecutionOutputType = SQLCellExecutionOutputType.EMPTY
)
