/*
 * Turns stored console output rows for a cell interval into notebook output keys.
 * ConsoleOutputStorage supplies the rows by the interval's ordinal. Each row's mime map is
 * classified in a fixed priority: PNG image, then table data, then plain text, and a row matching
 * none is dropped. Table detection converts the map to a Jackson tree for getTableDataType and
 * falls back to recognizing pandas Series or NumPy array text in text/plain.
 */
package com.intellij.pycharm.ds.jupyter.console.output

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.pycharm.ds.jupyter.console.output.tables.ConsoleTableOutputDataKey
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.JupyterImageOutputDataKey
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.JupyterOutputImageFormats
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.getTableDataText
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.getTableDataType
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.isNumpyArrayText
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.isPandasSeriesText
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKeyExtractor

class ConsoleOutputDataKeyExtractor : NotebookOutputDataKeyExtractor {
  /**
   * Returns null when the editor has no console storage or no data for this ordinal.
   */
  override fun extract(editor: EditorImpl, interval: NotebookCellLines.Interval): List<NotebookOutputDataKey>? {
    return ConsoleOutputStorage
      .get(editor)
      ?.getData(interval.ordinal)
      ?.let { extractData(it, interval) }
  }

  private fun extractData(entries: List<ConsoleDataEntry>, interval: NotebookCellLines.Interval): List<NotebookOutputDataKey> {
    return entries.mapNotNull { entry ->
      val data = entry.data

      // A PNG entry wins even if the row also carries text/plain.
      if (data.containsKey("image/png")) {
        data["image/png"]?.let { JupyterImageOutputDataKey(it, JupyterOutputImageFormats.PNG, null) }
      }
      else if (isTableData(data)) {
        getTableOutputDataKey(entry, interval)
      }
      else if (data.containsKey("text/plain")) {
        // Blank text yields null, so the row is dropped.
        getTextOutputDataKey(data)
      }
      else {
        null
      }
    }
  }

  companion object {

    /**
     * Shared mapper that turns each mime map into an ObjectNode with one string field per key.
     */
    private val mapper = ObjectMapper()

    /**
     * Let us know whether the output row is a dataframe-related call.
     */
    internal fun isTableData(data: Map<String, String>): Boolean {
      return getConsoleTableDataType(data) != null
    }

    private fun getTableOutputDataKey(entry: ConsoleDataEntry, interval: NotebookCellLines.Interval): ConsoleTableOutputDataKey? {
      val dataTree = mapper.valueToTree<ObjectNode>(entry.data) ?: return null
      // The inner return exits the function directly; a null text from getTableDataText drops the
      // row, and the execution count is null when missing or not an integer.
      return getConsoleTableDataType(entry.data)?.let { tableDataType ->
        return getTableDataText(tableDataType, dataTree)?.let { text ->
          ConsoleTableOutputDataKey(text, entry.data.getExecutionCount(), tableDataType, interval, entry.frameAccessor)
        }
      }
    }

    private fun getConsoleTableDataType(data: Map<String, String>): DSTableDataType? {
      val callTree = mapper.valueToTree<ObjectNode>(data) ?: return null
      return getTableDataType(callTree, false)
             ?: if (data.containsKey("text/plain")) {
               // The Series check runs first, so text matching both checks is typed PANDAS_SERIES.
               if (isPandasSeriesText(data["text/plain"])) DSTableDataType.PANDAS_SERIES
               else if (isNumpyArrayText(data["text/plain"])) DSTableDataType.NUMPY_ARRAY
               else null
             }
             else null
    }
  }
}
