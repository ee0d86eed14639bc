/*
 * Carries one table output of a notebook cell: its table text, execution count, data-frame kind,
 * position in the notebook and whether it loads asynchronously. The data kind picks the statistics
 * key, and the table's static text is what gets diffed. Equality and hashing read only the data,
 * execution count, kind and async flag.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType.*
import org.jetbrains.plugins.notebooks.tables.api.DSTableText
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey
import org.jetbrains.plugins.notebooks.visualization.outputs.statistic.NotebookOutputKeyType

open class JupyterTableOutputDataKey(
  val data: DSTableText,
  override val executionCount: Int?,
  val dataType: DSTableDataType,
  val cellPointer: NotebookIntervalPointer,
  val interval: NotebookCellLines.Interval,
  val loadAsync: Boolean
) : NotebookOutputDataKey, HasExecutionCount {

  /**
   * Each table kind maps to exactly one statistics key, so the one enum is all that needs to
   * change when a kind is added.
   */
  override val statisticKey = when (dataType) {
      PANDAS_DATA_FRAME -> NotebookOutputKeyType.PANDAS_DATA_FRAME
      PANDAS_SERIES -> NotebookOutputKeyType.PANDAS_SERIES
      NUMPY_ARRAY -> NotebookOutputKeyType.NUMPY_ARRAY
      POLARS_DATA_FRAME -> NotebookOutputKeyType.POLARS_DATA_FRAME
      POLARS_SERIES -> NotebookOutputKeyType.POLARS_SERIES
      PYSPARK_TABLE -> NotebookOutputKeyType.PYSPARK_TABLE
      GENERIC_TABLE -> NotebookOutputKeyType.GENERIC_TABLE
      EXTERNAL -> NotebookOutputKeyType.EXTERNAL_TABLE

  }

  /**
   * Diffing compares only the static text, so two keys with the same text but different kinds look
   * alike here.
   */
  override val contentForDiffing: String
    get() = data.staticTableText

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Compares exact runtime classes, so an instance of a subclass of this open class never equals
    // a base instance.
    if (javaClass != other?.javaClass) return false
    if (data != (other as JupyterTableOutputDataKey).data
    ) return false
    if (executionCount != other.executionCount) return false
    if (dataType != other.dataType) return false
    if (loadAsync != other.loadAsync) return false
    return true
  }

  override fun hashCode(): Int {
    var result = data.hashCode()
    // A null execution count hashes like 0; this stays consistent with equals, which reads the
    // same four fields.
    result = 31 * result + (executionCount ?: 0)
    result = 31 * result + dataType.hashCode()
    result = 31 * result + loadAsync.hashCode()
    return result
  }
}
