package org.jetbrains.plugins.notebooks.tables.py

import org.jetbrains.plugins.notebooks.tables.DSTableBundle
import org.jetbrains.plugins.notebooks.tables.DSTableData
import org.jetbrains.plugins.notebooks.tables.DSTableDataException
import org.jetbrains.plugins.notebooks.tables.DSTableDataManager
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.api.DSDataFrameInfo
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode
import org.jsoup.parser.Parser
import org.jsoup.select.Elements

const val MULTIINDEX_SEPARATOR = "\n" // Value for combining multiple indices (Multiindex) into a one string for the column name in the Table Header.
const val TABLE_TYPE_NEXT_VALUE_SEPARATOR = "__pydev_table_column_type_val__" // Delimiter to separate a table column type from next one.

const val TABLE_OCCURRENCES_COUNT_NEXT_COLUMN_SEPARATOR = "__pydev_table_occurrences_count_next_column__" // Delimiter to separate a table column occurrences counter from next one.
const val TABLE_OCCURRENCES_COUNT_NEXT_VALUE_SEPARATOR = "__pydev_table_occurrences_count_next_value__" // Delimiter to separate a table column value from its occurrences counter.
const val TABLE_OCCURRENCES_COUNT_DICT_SEPARATOR = "__pydev_table_occurrences_count_dict__" // Value for combining a dictionary of column values and the occurrences count of each value into a one string.
const val TABLE_OCCURRENCES_COUNT_OTHER = "__pydev_table_other__" // Other data to display in the second line Table Stats in a column header, except frequently found data.

/** Parse DataFrame.shape string on a list of dimensions */
fun parseDataFrameShape(shapeStr: String): List<Int> {
  val shape = if (shapeStr.trim().let { it.startsWith("(") && it.endsWith(")")} )
    shapeStr.trim().substring(1, shapeStr.trim().length - 1)
  else shapeStr.trim()
  // Parts that are not integers become 0, so "(5,)" gives [5, 0] and "(500, 2)" gives [500, 2].
  return shape.split(",").map { it.trim() }.map {
    try {
      Integer.parseInt(it)
    }
    catch (e: NumberFormatException) {
      0
    }
  }
}

/** Parse the python result to Dataframe info */
fun parseDataFrameInfo(text: String, typeName: String): DSDataFrameInfo {
  // A well-formed result has exactly four parts: type name, shape, table HTML and column types.
  var results = text.split("__pydev_val__")
  // The type check runs before the size check so a result of the wrong type gets its own message
  // rather than the generic one.
  if (results.isNotEmpty() && !results[0].contains(typeName)) {
    val message = typeErrorMessage(typeName, text)
    throw DSTableDataException(message)
  }
  if (results.size != 4) throw DSTableDataException("Error occurred: $text")
  results = results.map { it.trim() }
  // Only the first dimension is used as the row count.
  val rows = parseDataFrameShape(results[1])[0]
  val columnNames: List<String> = getColsFromHtml(results[2])
  val indexColumnWidth = getIndexColumnWidth(results[2])
  val columnTypes = getColumnTypes(results[3], columnNames.size)
  return DSDataFrameInfo(rows, indexColumnWidth, columnNames, columnTypes)
}

/**
 * Null when the element has no children; callers turn that into an empty string.
 */
private fun Element.unwrapElement(): String? {
  val unwrapped = this.unwrap() ?: return null
  val stringValue = when (unwrapped) {
    // Unwrap replaces text entities with their code. We don't want it.
    is TextNode -> unwrapped.wholeText
    else -> unwrapped.toString()
  }

  // Unescape html entities on pure node value. Keep html tags as is.
  return Parser.unescapeEntities(stringValue, true)
}

/**
 * A missing or non-numeric span attribute counts as a span of 1.
 */
private fun Element.getIntAttr(attrKey: String): Int =
  when (val attr = this.attr(attrKey)) {
    "" -> 1
    else -> {
      try {
        attr.toInt()
      }
      catch (e: NumberFormatException) {
        1
      }
    }
  }


/**
 * Index levels are counted as the header cells of the first body row; a table with no body rows
 * counts as one index column.
 */
fun getIndexColumnWidth(tableHtml: String): Int {
  val table: Elements = Jsoup.parse(tableHtml).select("table[class=dataframe]")
  val rows = table.select("tbody").select("tr")
  return if (rows.size > 0) rows[0].select("th").size else 1
}

fun getColsFromHtml(tableHtml: String): List<String> {
  val doc = Jsoup.parse(tableHtml)
  val lines = doc.select("table[class=dataframe]").select("thead").select("tr")
  val cols: MutableList<MutableList<String>> = arrayListOf()
  lines.forEachIndexed { i, line ->
    var headIndex = 0
    for (el in line.select("th")) {
      val columnsNum = el.getIntAttr("colspan")
      // Only the first header row creates column lists, one per spanned column; later rows append
      // to them.
      if (i == 0)
        for (c in 0 until columnsNum)
          cols.add(arrayListOf())
      val value = el.unwrapElement() ?: ""
      cols[headIndex].add(value)
      for (c in 1 until columnsNum)
        // A spanning cell repeats its text under every covered column, so "A" spanning two columns
        // over "x" and "y" gives "A\nx" and "A\ny".
        cols[headIndex + c].add(value)
      headIndex += columnsNum
    }
  }
  return cols.map {
    it.joinToString(MULTIINDEX_SEPARATOR)
  }
}

private fun getColumnTypes(data: String, numberOfColumns: Int) : List<String?> {
  val list: List<String?> = data.split(TABLE_TYPE_NEXT_VALUE_SEPARATOR)
  // On a count mismatch every type becomes null, so the list always has one entry per column.
  return if (list.size == numberOfColumns) {
    list
  }
  else {
    DSTableDataManager.LOG.warn("Can't parse DataFrame. " +
                                "Number of columns: $numberOfColumns, number of data type values: ${list.size}, text to parse: ${data.take(100)}")
    List(numberOfColumns) { null }
  }
}

/**
 * Creates Dataframe info from html table
 */
fun parseTableHtmlToFrameInfo(tableHtml: String) : DSDataFrameInfo{
  val columnNames = getColsFromHtml(tableHtml)
  val columnTypes = List(columnNames.size) { null }
  val indexWidth = getIndexColumnWidth(tableHtml)
  val rows = Jsoup.parse(tableHtml).select("table[class=dataframe]").select("tbody").select("tr")
  return DSDataFrameInfo(rows.size, indexWidth, columnNames, columnTypes).apply { setDataFrameDimensions(tableHtml, this) }
}

/**
 * Creates Dataframe data from html table
 */
fun parseTableHtmlToData(id: DataId, tableHtml: String): DSTableData {
  val table: Elements = Jsoup.parse(tableHtml).select("table[class=dataframe]")
  if (table.size == 0)
    DSTableDataManager.LOG.error("Error table output: $tableHtml")
  val cols = getColsFromHtml(tableHtml).toMutableList()
  val columns: MutableList<MutableList<String>> = MutableList(cols.size) {
    arrayListOf()
  }

  val rows = table.select("tbody").select("tr")
  for ((index, row) in rows.withIndex()) {
    var colIndex = 0
    // Skip columns already filled for this row by an earlier cell's rowspan.
    while (columns[colIndex].size >= index + 1)
      colIndex++
    for (el in row.select("th,td")) {
      columns[colIndex].add(el.unwrapElement() ?: "")
      val rowSpan = el.getIntAttr("rowspan")
      // Pad with empty strings for the rows this cell spans so every column stays aligned by row
      // index.
      for (c in 1 until rowSpan) columns[colIndex].add("")
      colIndex++
    }
  }
  return DSTableData(id, columns)
}

fun setDataFrameDimensions(tableHtml: String?, dataFrameInfo: DSDataFrameInfo) {
  // detect is we have dimension information in the DataFrame, like this <p>[500 rows x 2 columns]</p>
  var dimensions = tableHtml?.let { Jsoup.parse(tableHtml).select("p").lastOrNull()?.unwrapElement() }

  // With no <p> dimension line, the text is built from the row count and the non-index columns,
  // e.g. 3 names with index width 1 give 2 columns.
  if (dimensions.isNullOrEmpty())
    dimensions = DSTableBundle.message("ds.table.dimensions.info", dataFrameInfo.rows,
                                       //remove the index columns from the total column count
                                       dataFrameInfo.columnNames.size - dataFrameInfo.indexColumnWidth)
  dataFrameInfo.dim = dimensions
}

private fun typeErrorMessage(typeName: String, text: String): String{
  return if (text.isEmpty()) "The Result of Table command is empty"
              else "The Type of the Result isn't a $typeName. Text for parsing: $text"
}
