/*
 * Parses polars values shown through the pydevd table bridge. Table text is parsed as HTML into
 * table data, and frame info is read from the HTML shape caption. Describe output comes in four
 * parts joined by a marker. The first part's HTML table is turned around so that each column after
 * the first becomes one ColumnDescriptionStatistics. The entries of each column are renamed
 * through statisticsNamesMap, get a recomputed count and have the missing entry moved first. Last,
 * each column gets a value-occurrence entry taken from the third part.
 */
package org.jetbrains.plugins.notebooks.tables.py.providers

import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import com.intellij.util.containers.addIfNotNull
import org.jetbrains.plugins.notebooks.tables.DSTableData
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.api.ColumnDescriptionStatistics
import org.jetbrains.plugins.notebooks.tables.api.DSDataFrameInfo
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.api.DescriptionStatisticsValue
import org.jetbrains.plugins.notebooks.tables.py.getColsFromHtml
import org.jetbrains.plugins.notebooks.tables.py.parseTableHtmlToData
import org.jsoup.Jsoup

abstract class DsPolarsBaseProvider : DSPyDevdTableDataProviderWithDescribe() {

  override val pydevdId: String = "polars"

  override fun parseTextToTableData(id: DataId, table: String): DSTableData = parseTableHtmlToData(id, table)

  override val isFallbackToStaticTableSupported: Boolean = true


  /**
   * Throws if the split does not give exactly four parts. Returns null when the first part is
   * blank, and an empty list when the parsed table has no columns. Column 0 holds the statistic
   * names, so each later column's cells are paired with those names by row index. For example, a
   * name column plus columns a and b yields two results, and b takes occurrence entry 1.
   */
  override fun parseDescribeCommandResult(dataFrameRowsCount: Int, describeCommandResult: String): List<ColumnDescriptionStatistics>? {
    val partitionedDescribe = describeCommandResult.split("__pydev_val__")
    if (partitionedDescribe.size != 4) {
      throw RuntimeExceptionWithAttachments("The size of describe command result is not 4: ", describeCommandResult)
    }
    if (partitionedDescribe[0].isBlank()) {
      return null
    }
    val describeResults = partitionedDescribe[0]
    val occurrencesCount = partitionedDescribe[2]
    val possibleWarnings = partitionedDescribe[3]
    //here we assume that describeResults is a table
    val describeResultsParsed = parseTableHtmlToData(DataId(0, 1), describeResults)
    val cols = describeResultsParsed.cols ?: return emptyList()
    val transposedDescribeResults: MutableList<ColumnDescriptionStatistics> = mutableListOf()
    val statisticsNames = cols[0].map { it.toString() }
    for ((columnIndex, currentColumn) in cols.withIndex()) {
      if (columnIndex == 0) continue //skip the column with statistic names
      val currentColumnDescInfo: MutableList<DescriptionStatisticsValue> = mutableListOf()
      // Newlines are removed before splitting, so the entries line up with data columns: data
      // column i uses entry i-1, since column 0 is the name column.
      val countOccurrencesList = occurrencesCount.replace("\n","").split("__pydev_table_occurrences_count_next_column__")
      for ((rowIndex, statisticsRawValue) in currentColumn.withIndex()) {
        currentColumnDescInfo.addIfNotNull(
          DescriptionFormatting.formatDescriptionPair(statisticsNames[rowIndex], statisticsRawValue.toString(),
                                integerStatistics, statisticsNamesMap))
      }
      // Count is recomputed before the reorder. countValuesStatistic looks up the missing entry by
      // name, so it works in any position.
      countValuesStatistic(dataFrameRowsCount, currentColumnDescInfo)
      makeMissingStatisticFirst(currentColumnDescInfo)
      currentColumnDescInfo.addIfNotNull(DescriptionStatisticsValue("valueOccurrencesCount", countOccurrencesList[columnIndex - 1]))
      transposedDescribeResults.add(ColumnDescriptionStatistics(currentColumnDescInfo))
    }
    return transposedDescribeResults
  }

  companion object {
    /**
     * Reads the shape from the text of small elements. For example, "shape: (1_000, 3)" gives rows
     * 1000 and columns 3. "shape: (5,)" leaves the column group empty, so columns is null and the
     * value is treated as a series. Returns null when nothing matches or rows does not parse. The
     * returned row count is the number of body rows rendered in the dataframe table, not the
     * shape's row count, and every column type is null.
     */
    fun extractFrameInfo(text: String): DSDataFrameInfo? {
      val jsoupParsed = Jsoup.parse(text)
      val shape = jsoupParsed.select("small").text()
      // Group 0 is the whole match and is skipped. Underscores are digit separators and are
      // stripped before conversion.
      val (_, rows, columns) = """shape: \(([0-9_]+), ?([0-9_]+)?\)""".toRegex().find(shape)?.groupValues?.map { it.replace("_", "").toIntOrNull() }
                               ?: return null
      if (rows == null) return null
      val isSeries = columns == null
      val type = if (isSeries) DSTableDataType.POLARS_SERIES else DSTableDataType.POLARS_DATA_FRAME
      val columnNames = getColsFromHtml(text)
      val columnTypes = List(columnNames.size) { null }
      val parsedRowsSize = jsoupParsed.select("table[class=dataframe]").select("tbody").select("tr").size
      return DSDataFrameInfo(parsedRowsSize, 0, columnNames, columnTypes, null, type, type.documentationUrl)
    }
  }


  /**
   * Each key includes its surrounding double quotes, so it only matches statistic names whose
   * parsed text keeps those quotes.
   */
  private object PolarsStatistics {
    const val count = "\"count\""
    const val missing = "\"null_count\""
    const val percentile5 = "\"5%\""
    const val percentile25 = "\"25%\""
    const val median = "\"50%\""
    const val percentile75 = "\"75%\""
    const val percentile95 = "\"95%\""
    const val stdDeviation = "\"std\""
    const val min = "\"min\""
    const val max = "\"max\""
    const val mean = "\"mean\""
  }

  /**
   * Count and null count form the set of integer statistics handed to the formatter.
   */
  private val integerStatistics = setOf(PolarsStatistics.count, PolarsStatistics.missing)

  private val statisticsNamesMap: Map<String, String> = mapOf(
    PolarsStatistics.missing      to StatisticsTooltipFields.missing,
    PolarsStatistics.count        to StatisticsTooltipFields.count,
    PolarsStatistics.percentile5  to StatisticsTooltipFields.percentile5,
    PolarsStatistics.percentile25 to StatisticsTooltipFields.percentile25,
    PolarsStatistics.median       to StatisticsTooltipFields.median,
    PolarsStatistics.percentile75 to StatisticsTooltipFields.percentile75,
    PolarsStatistics.percentile95 to StatisticsTooltipFields.percentile95,
    PolarsStatistics.stdDeviation to StatisticsTooltipFields.stdDeviation,
    PolarsStatistics.min          to StatisticsTooltipFields.min,
    PolarsStatistics.max          to StatisticsTooltipFields.max,
    PolarsStatistics.mean         to StatisticsTooltipFields.mean,
  )

  /**
   * Moves the first missing entry to index 0 and keeps the order of the rest, so [count, missing,
   * mean] becomes [missing, count, mean]. Does nothing when there is no missing entry.
   */
  private fun makeMissingStatisticFirst(columnDescriptionInfo: MutableList<DescriptionStatisticsValue>) {
    val missingStatisticsIndex = columnDescriptionInfo.indexOfFirst { it.statisticsName == StatisticsTooltipFields.missing }
    if (missingStatisticsIndex >= 0) {
      val missingStatistics = columnDescriptionInfo.removeAt(missingStatisticsIndex)
      columnDescriptionInfo.add(0, missingStatistics)
    }
  }

  /**
   * Replaces count with rows minus missing. For example, 100 rows with missing "7" gives count
   * "93". Leaves the list unchanged when missing is "0" or not an integer, or when there is no
   * count entry.
   */
  private fun countValuesStatistic(dataFrameRowsCount: Int, columnDescriptionInfo: MutableList<DescriptionStatisticsValue>) {
    // first throws NoSuchElementException when no entry carries the missing name, so every column
    // passed in needs one.
    val missingStatistics = columnDescriptionInfo.first { it.statisticsName == StatisticsTooltipFields.missing }
    if (missingStatistics.statisticsValue == "0") {
      return
    }
    val missing = missingStatistics.statisticsValue.toIntOrNull() ?: return
    val countValue = dataFrameRowsCount - missing

    val countStatisticsIndex = columnDescriptionInfo.indexOfFirst { it.statisticsName == StatisticsTooltipFields.count }
    if (countStatisticsIndex < 0) return

    columnDescriptionInfo[countStatisticsIndex] = columnDescriptionInfo[countStatisticsIndex].copy(
      statisticsValue = countValue.toString()
    )
  }
}
