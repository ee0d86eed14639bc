/*
 * Identifies one console table output by its table text, optional execution count, data type,
 * cell-line interval and optional frame accessor. equals and hashCode are written by hand so that
 * only the first three fields decide identity. The factory uses that identity to decide whether an
 * existing component can be reused.
 */
package com.intellij.pycharm.ds.jupyter.console.output.tables

import com.jetbrains.python.debugger.PyFrameAccessor
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.HasExecutionCount
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.api.DSTableText
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey
import org.jetbrains.plugins.notebooks.visualization.outputs.statistic.NotebookOutputKeyType

data class ConsoleTableOutputDataKey(val data: DSTableText,
                                     override val executionCount: Int?,
                                     val dataType: DSTableDataType,
                                     val interval: NotebookCellLines.Interval,
                                     val frameAccessor: PyFrameAccessor?) : NotebookOutputDataKey, HasExecutionCount {
  override val statisticKey: NotebookOutputKeyType = NotebookOutputKeyType.CONSOLE_TABLE

  /**
   * Diffing compares the static text of the table.
   */
  override val contentForDiffing: String
    get() = data.staticTableText

  // Interval and frame accessor are not part of equality
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as ConsoleTableOutputDataKey
    // Only data, executionCount and dataType are compared.
    if (data != other.data) return false
    if (executionCount != other.executionCount) return false
    if (dataType != other.dataType) return false
    return true
  }

  override fun hashCode(): Int {
    // Hashes exactly the fields equals compares, so keys that differ only in interval or frame
    // accessor hash alike, as equal keys must.
    var result = data.hashCode()
    // A null count hashes like 0, so null and 0 share a hash. equals still tells them apart.
    result = 31 * result + (executionCount ?: 0)
    result = 31 * result + dataType.hashCode()
    return result
  }

}
