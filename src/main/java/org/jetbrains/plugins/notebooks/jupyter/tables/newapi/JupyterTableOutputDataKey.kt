/*
 * Classifies a Jupyter output's JSON bundle (keyed by MIME type or stream fields) into a table
 * kind, pulls out its static and plain text, and wraps the result in an output data key for the
 * notebook editor. getTableDataType runs the detectors in a fixed priority order, and the first
 * match wins. getTableOutputDataKey then uses getTableDataText to pick which JSON keys to read for
 * that kind, and createTableOutputDataKey to resolve the project and the cell interval. The
 * PySpark detector removes trailing lines from the bundle's "text" array in place, so later
 * readers of that array see the shortened list.
 */
package org.jetbrains.plugins.notebooks.jupyter.tables.newapi

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.util.text.allOccurrencesOf
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.JupyterTableOutputDataKey
import org.jetbrains.plugins.notebooks.tables.ExternalTableDataProviderFactory
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType.*
import org.jetbrains.plugins.notebooks.tables.api.DSTableText
import org.jetbrains.plugins.notebooks.tables.py.providers.DsPolarsBaseProvider
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey

/**
 * Order matters here. A Polars series also passes the Polars frame check, so the series test must
 * run first. A single-table HTML containing "dataframe" would also pass the generic check, so the
 * pandas frame test comes before it. Returns null when no detector matches.
 */
fun getTableDataType(dataObject: ObjectNode, hasOutputInCurrentSession: Boolean): DSTableDataType? {
  return when {
    isPolarsSeries(dataObject) -> POLARS_SERIES
    isPolarsDataFrame(dataObject) -> POLARS_DATA_FRAME
    isPandasDataFrame(dataObject) -> PANDAS_DATA_FRAME
    isPandasSeries(dataObject, hasOutputInCurrentSession) -> PANDAS_SERIES
    isNumpyArray(dataObject, hasOutputInCurrentSession) -> NUMPY_ARRAY
    isGenericTableData(dataObject) -> GENERIC_TABLE
    isPySparkTableData(dataObject) -> PYSPARK_TABLE
    // Each registered extension is offered the whole bundle serialized to a string; any non-null
    // provider makes this an external table.
    ExternalTableDataProviderFactory.EP_NAME.extensionList.any { provider -> provider.getDataProviderCapableToParseDataOrNull(dataObject.toString()) != null } -> EXTERNAL
    else -> null
  }
}

/**
 * Maps a kind to a pair of keys, static first and plain second; for example PYSPARK_TABLE reads
 * "text" for both.
 */
fun getTableDataText(tableDataType: DSTableDataType, dataObject: ObjectNode): DSTableText? {
  return when (tableDataType) {
    PANDAS_DATA_FRAME, GENERIC_TABLE, POLARS_DATA_FRAME, POLARS_SERIES -> getTableText(dataObject, TEXT_HTML, TEXT_PLAIN)
    PANDAS_SERIES, NUMPY_ARRAY -> getTableText(dataObject, TEXT_PLAIN, TEXT_PLAIN)
    PYSPARK_TABLE -> getTableText(dataObject, TEXT, TEXT)
    // Returning null here makes getTableOutputDataKey produce no key for external tables.
    EXTERNAL -> null // special type. should be processed apart
  }
}

/**
 * True only when an execution count is present and the output belongs to the current session; (5,
 * true) gives true, while (null, true) gives false.
 */
fun tryLoadTableDataFromRuntime(executionCount: Int?, hasOutputInCurrentSession: Boolean): Boolean {
  val isOutputResult = executionCount != null
  return isOutputResult && hasOutputInCurrentSession
}

fun getTableOutputDataKey(
  editor: EditorImpl,
  cellPointer: NotebookIntervalPointer,
  dataObject: ObjectNode,
  executionCount: Int?,
  isLastForCell: Boolean,
  type: DSTableDataType?,
): NotebookOutputDataKey? {
  // No key is produced for an unknown kind, for an external kind, or when a required text entry is
  // missing.
  if (type == null) return null
  val tableDataText = getTableDataText(type, dataObject) ?: return null
  return createTableOutputDataKey(tableDataText, type, editor, cellPointer, executionCount, isLastForCell)
}

@Suppress("DuplicatedCode")
fun createTableOutputDataKey(
  text: DSTableText,
  type: DSTableDataType,
  editor: EditorImpl,
  cellPointer: NotebookIntervalPointer,
  executionCount: Int?,
  isLastForCell: Boolean,
): NotebookOutputDataKey? {
  // Gives up silently when the editor has no project or the cell pointer no longer resolves to an
  // interval.
  val project = editor.project ?: return null // TODO: Report every case
  val interval = cellPointer.get() ?: return null // TODO: Report every case

  val notebookVirtualFile = editor.getNotebook()
  // The manager's answer is passed to the key as the flag saying whether a fresh async component
  // is wanted.
  val createNewComponent = JupyterCellExecutionManager.getInstance(project)
    .shouldRequestNewAsyncComponent(cellPointer, notebookVirtualFile, isLastForCell)

  return JupyterTableOutputDataKey(text, executionCount, type, cellPointer, interval, createNewComponent)
}

/**
 * A series counts only when the output is from the current session and the bundle holds exactly
 * one entry, its plain text; bundles that also carry HTML are left to the other detectors.
 */
private fun isPandasSeries(dataObject: ObjectNode, hasOutputInCurrentSession: Boolean): Boolean {
  if (!hasOutputInCurrentSession) return false
  if (dataObject.size() != 1) return false
  val textPlain = getTextPlain(dataObject) ?: return false
  return isPandasSeriesText(textPlain)
}

private fun isNumpyArray(dataObject: ObjectNode, hasOutputInCurrentSession: Boolean): Boolean {
  if (!hasOutputInCurrentSession) return false
  if (dataObject.size() != 1) return false
  val textPlain = getTextPlain(dataObject) ?: return false
  return isNumpyArrayText(textPlain)
}

/**
 * Both plain and HTML entries must be present, but only the HTML is inspected.
 */
fun isPandasDataFrame(dataObject: ObjectNode): Boolean {
  val textPlain = getTextPlain(dataObject) ?: return false // has `text/plain`
  val textHtml = getTextHtml(dataObject) ?: return false // has `text/html`
  return isPandasDataFrameText(textHtml)
}

fun isPolarsDataFrame(dataObject: ObjectNode): Boolean {
  val _textPlain = getTextPlain(dataObject) ?: return false // has `text/plain`
  val textHtml = getTextHtml(dataObject) ?: return false // has `text/html`

  // A frame is recognized only when the Polars provider can extract frame info from the HTML.
  return DsPolarsBaseProvider.extractFrameInfo(textHtml) != null
}

fun isPolarsSeries(dataObject: ObjectNode): Boolean {
  val textHtml = getTextHtml(dataObject) ?: return false // has `text/html`
  val textPlain = getTextPlain(dataObject) ?: return false // has `text/plain`
  if (!isPolarsSeriesText(textPlain)) return false
  return DsPolarsBaseProvider.extractFrameInfo(textHtml) != null
}

/**
 * Accepts HTML with exactly one "<table", no "<progress", and not starting with a CSS style block;
 * a bundle with two tables is rejected.
 */
private fun isGenericTableData(dataObject: ObjectNode): Boolean {
  val textHtml = getTextHtml(dataObject) ?: return false
  return !textHtml.startsWith("<style type=\"text/css\">") &&
         !textHtml.contains("<progress") &&
         textHtml.allOccurrencesOf("<table").count() == 1
}

/**
 * Each accessor yields null when its key is absent from the bundle.
 */
private fun getTextHtml(dataObject: ObjectNode) = dataObject.get(TEXT_HTML)?.let { elementToString(it) }
private fun getTextPlain(dataObject: ObjectNode) = dataObject.get(TEXT_PLAIN)?.let { elementToString(it) }

/**
 * For example, '<table class="dataframe">' passes, while the same table followed by a "<script"
 * tag fails.
 */
fun isPandasDataFrameText(html: String) =
  html.allOccurrencesOf("<table").count() == 1 &&
  !html.contains("<progress") &&
  !html.contains("<script") &&
  html.contains("dataframe")

private const val TEXT_HTML = "text/html"
private const val TEXT_PLAIN = "text/plain"
private const val TEXT = "text"
private const val NAME = "name"
private const val OUTPUT_TYPE = "output_type"
private const val STDOUT = "stdout"
private const val STREAM = "stream"
private fun isPySparkTableData(dataObject: ObjectNode): Boolean {
  // cases when it is possible to return pyspark table:
  // 1. spark.dataFrame.show(...)
  // 2. dataFrame.show(...)
  // 3. dataFrame.toDF(...).show(...)
  // 4. print(tableString)

  // pyspark table structure:
  // [    output_type: stream,
  //      name: stdout,
  //      text: [
  //          "+---------------+----------+-----+-----+-----------------+----------+\n",
  //          "|           ...a|         ...|     |      ...|           Float|      ...00|\n",
  //          "|            ...a|         ...|    ...|      ...28|         180.0|\n",
  //          "|            ...1|         ...|    ...|      ...28|         134.0|\n",
  //          "|            ...14|         ...|    ...|      ...27|         196.0|\n",
  //          "+---------------+----------+-----+-----+-----------------+----------+\n",
  //          "only showing top 4 rows\n"
  //      ]
  // ]

  val name = dataObject.get(NAME)?.asText()
  // Only stdout stream outputs can hold a printed PySpark table.
  if (name != STDOUT) return false
  val outputType = dataObject.get(OUTPUT_TYPE)?.asText()
  if (outputType != STREAM) return false
  // Any "text" value that is not a JSON array fails the check.
  val textLines = dataObject[TEXT] as? ArrayNode ?: return false
  if (textLines.isEmpty) return false
  // Drops a trailing "only showing top N rows" note (case-insensitive), mutating the bundle's
  // array.
  textLines.removeLastIf { it.asText().startsWith("only showing top", true) } // pyspark limited table
  // At least four lines must remain: two header lines, one row and one border.
  if (textLines.size() < 4) return false // header (2) + content (1) + footer (1)
  val firstLine = textLines[0].asText()
  // Column positions of '+' in the top border, minus the last one; "+---+--+" gives [0, 4, 7],
  // which becomes [0, 4].
  val plusCoordinates = firstLine.mapIndexedNotNull { index, c -> if (c == '+') index else null }.dropLast(1)
  // A first line with at most one '+' yields no columns, so plain text that only resembles a table
  // is rejected.
  if (plusCoordinates.isEmpty()) return false // Workaround for the case if text/plain formatted as a table but it's not a table
  // Drops a last line whose blank-separated tokens, with commas removed, are all integers or
  // "Float"/"Double", such as "1,234 Float"; a blank last line has no tokens and is dropped too.
  textLines.removeLastIf { line ->
    line.asText().split(" ").filter { it.isNotBlank() }.map { it.replace(",", "") }.all { it.toIntOrNull() != null || it == "Float" || it == "Double" }
  } // footer check (when last line looks like a number or float)

  // Every non-blank line must have '+' or '|' at each recorded column; a line too short to reach a
  // column fails because getOrNull returns null.
  return textLines.map { it.asText() }.filter { it.isNotBlank() }.all { str ->
    plusCoordinates.all { str.getOrNull(it) == '+' || str.getOrNull(it) == '|' }
  }
}

/**
 * Evaluates to -1 for an empty array.
 */
private fun ArrayNode.lastElementIndex() =
  this.size() - 1

private fun ArrayNode.removeLastElement() = this.remove(lastElementIndex())

/**
 * On an empty array the index is -1, and Jackson's get returns null for an out-of-range index.
 */
private fun ArrayNode.lastElementOrNull(): JsonNode? = get(lastElementIndex())

/**
 * Returns the removed node, or null when the array is empty or the predicate rejects the last
 * element.
 */
private fun ArrayNode.removeLastIf(predicate: (JsonNode) -> Boolean): JsonNode? {
  val lastElement = lastElementOrNull() ?: return null
  return if (predicate(lastElement)) removeLastElement() else null
}

fun isPandasSeriesText(text: String?): Boolean {
  text ?: return false
  // Blank lines are discarded before the line-count and position checks.
  val lines = text.lines().toMutableList()
  lines.removeAll { it.isBlank() } // remove empty lines
  if (lines.size < 2) return false
  val first = lines.first()
  if (first.startsWith("<bound method")) return false
  // When the first line has no space, the second must have one, and a pyarrow-style "...Array>"
  // header followed by a bracketed line is rejected.
  if (" " !in first) {
    val second = lines[1]
    // `pyarrow.Array` type is not pandas series, it can be processed by generic table.
    if (first.endsWith("Array>") && "[" in second) return false
    if (" " !in second) return false
  }
  var lastLine = lines.last()
  // For categorical output the "Categories" line comes last, so the dtype is looked for on the
  // line before it.
  if (lastLine.contains("Categories")) lastLine = lines[lines.size - 2]
  if ("dtype:" !in lastLine) return false // dtype - is required
  val dtypeEncloseSymbols = listOf(")", "]", "}")
  // An enclosed dtype such as "dtype: datetime64[ns]" is accepted through the temporal list, while
  // "dtype: int64" needs no enclosure.
  val dtypeEnclose = dtypeEncloseSymbols.firstOrNull { it in lastLine }
  if (dtypeEnclose != null) {
    // an enclosed dtype is accepted only for temporal or sparse types
    val isDiffTemporalOrSparse = listOf("datetime", "timedelta", "period", "Sparse").any { it in lastLine }
    if (!isDiffTemporalOrSparse) return false
  }
  return true
}

/**
 * "array([1, 2])" and "array([[1], [2]])" pass, but "array([[[" prefixes with three or more
 * nesting levels are rejected.
 */
fun isNumpyArrayText(text: String?): Boolean =
  text != null && text.startsWith("array([") && !text.startsWith("array([[[")

private fun isPolarsSeriesText(text: String): Boolean {
  // Needs at least two lines, the first starting with "shape" and the second with "Series".
  val textLines = text.split("\n")
  if (textLines.size < 2) return false
  val firstLine = textLines[0]
  val secondLine = textLines[1]
  return firstLine.startsWith("shape") && secondLine.startsWith("Series")
}

/**
 * Returns null if either key is absent, so a partial bundle yields no table text.
 */
private fun getTableText(dataObject: ObjectNode, staticTableKey: String, plainTextKey: String): DSTableText? {
  val staticTableData = dataObject[staticTableKey] ?: return null
  val plainTextData = dataObject[plainTextKey] ?: return null
  return DSTableText(elementToString(staticTableData), elementToString(plainTextData))
}
