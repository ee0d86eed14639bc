package org.jetbrains.plugins.notebooks.tables.py.providers

import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import com.intellij.util.containers.addIfNotNull
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.api.ColumnDescriptionStatistics
import org.jetbrains.plugins.notebooks.tables.api.DescriptionStatisticsValue
import org.jetbrains.plugins.notebooks.tables.py.parseTableHtmlToData

object PandasDescribeParsing {
  /**
   * These statistics are formatted as integers, so a float such as "3.0" from the missing count is
   * shown as a whole number.
   */
  private val integerStatistics = setOf(PandasStatistics.missing, PandasStatistics.count, PandasStatistics.unique, PandasStatistics.freq)
  private val statisticsNamesMap = mapOf(
    PandasStatistics.missing to StatisticsTooltipFields.missing,
    PandasStatistics.count to StatisticsTooltipFields.count,
    PandasStatistics.unique to StatisticsTooltipFields.distinct,
    PandasStatistics.top to StatisticsTooltipFields.top,
    PandasStatistics.freq to StatisticsTooltipFields.frequency,
    PandasStatistics.percentile5 to StatisticsTooltipFields.percentile5,
    PandasStatistics.percentile25 to StatisticsTooltipFields.percentile25,
    PandasStatistics.median to StatisticsTooltipFields.median,
    PandasStatistics.percentile75 to StatisticsTooltipFields.percentile75,
    PandasStatistics.percentile95 to StatisticsTooltipFields.percentile95,
    PandasStatistics.stdDeviation to StatisticsTooltipFields.stdDeviation,
    PandasStatistics.min to StatisticsTooltipFields.min,
    PandasStatistics.max to StatisticsTooltipFields.max,
    PandasStatistics.mean to StatisticsTooltipFields.mean,
  )

  private object PandasStatistics {
    const val missing = "missing"
    const val count = "count"
    const val unique = "unique"
    const val freq = "freq"

    // Unspecific statistics names
    const val top = "top"
    // These keys must match the row labels that pandas describe emits, including the percent
    // signs.
    const val percentile5 = "5%"
    const val percentile25 = "25%"
    const val median = "50%"
    const val percentile75 = "75%"
    const val percentile95 = "95%"
    const val stdDeviation = "std"
    const val min = "min"
    const val max = "max"
    const val mean = "mean"
  }

  /**
   * The output of describe command is custom and consists of 4 parts separated by "__pydev_val__":
   * 1. The output of origin describe command.
   * It looks [like](https://pandas.pydata.org/docs/reference/api/pandas.DataFrame.describe.html)
   * describe column_1, ..., column_n
   * count
   * unique
   * top
   * freq
   * mean
   * std
   * min
   * 25%
   * 50%
   * 75%
   * max
   *
   * 2. The count of values per column, used to compute missing values.
   *
   * 3. Value occurrences count. The number of different values in table (distinct).
   *  It looks like: __pydev_table_occurrences_count_next_column__1__pydev_table_occurrences_count_next_column__2
   *  "1" is a number of different values in "column_1", and so on.
   *
   * 4. Possible warnings.
   */
  fun parseDescribeCommandResult(dataFrameRowsCount: Int, describeCommandResult: String): List<ColumnDescriptionStatistics>? {
    // Exactly four parts are required; warnings still occupy the last slot even when empty.
    val parts = describeCommandResult.split("__pydev_val__")
    if (parts.size != 4) {
      throw RuntimeExceptionWithAttachments("The size of describe command result is not 4: ", describeCommandResult)
    }
    // A blank describe section yields null, which is distinct from the empty list returned when
    // the HTML has no columns.
    if (parts[0].isBlank()) {
      return null
    }
    val (describeResults, countResults, occurrencesCount, possibleWarnings) = parts

    // parse describe html result to table data
    val describeResultsParsed = parseTableHtmlToData(DataId(), describeResults)
    val countResultsParsed = parseTableHtmlToData(DataId(), countResults)

    val cols = describeResultsParsed.cols ?: return emptyList()

    // The first column holds the row labels such as "count" or "50%", and it is matched by row
    // index against each data column.
    val statisticsNames = cols[0].map { it.toString() }

    // The counts are joined with no leading separator, so the count for data column i (counted
    // from 1, after the names column) sits at index i - 1.
    val countOccurrencesList = occurrencesCount.replace("\n", "").split("__pydev_table_occurrences_count_next_column__")

    val transposedDescribeResults = mutableListOf<ColumnDescriptionStatistics>()

    // A placeholder is kept at index 0 so that result positions line up with column indices.
    cols.forEachIndexed { columnIndex, currentColumn ->
      if (columnIndex == 0) {
        // ignore the first column - it contains statistics names
        transposedDescribeResults.add(ColumnDescriptionStatistics(listOf()))
        return@forEachIndexed
      }
      val currentColumnDescInfo = mutableListOf<DescriptionStatisticsValue>()

      // count null values
      currentColumnDescInfo.addIfNotNull(countMissingValuesStatistic(dataFrameRowsCount, countResultsParsed.cols, columnIndex))

      currentColumn.forEachIndexed { rowIndex: Int, statisticsRawValue: Any? ->
        currentColumnDescInfo.addIfNotNull(DescriptionFormatting.formatDescriptionPair(
          statisticsName = statisticsNames[rowIndex],
          rawValue = statisticsRawValue.toString(),
          integerStatistics = integerStatistics,
          statisticsNamesMap = statisticsNamesMap)
        )
      }
      // add occurrences count value
      currentColumnDescInfo.addIfNotNull(DescriptionStatisticsValue("valueOccurrencesCount", countOccurrencesList[columnIndex - 1]))

      transposedDescribeResults.add(ColumnDescriptionStatistics(currentColumnDescInfo))
    }

    return transposedDescribeResults
  }

  /**
   * Missing equals the frame row count minus the non-null count, e.g. 100 - 97.0 gives "3.0". The
   * result is null when the count is absent or not numeric.
   */
  private fun countMissingValuesStatistic(
    dataFrameRowsNumber: Int,
    countValues: List<List<Any?>>?,
    columnIndex: Int,
  ): DescriptionStatisticsValue? {
    val missingValue = (dataFrameRowsNumber - (countValues?.get(columnIndex)?.get(0)?.toString()?.toFloatOrNull()
                                               ?: return null)).toString()
    return DescriptionFormatting.formatDescriptionPair(PandasStatistics.missing, missingValue, integerStatistics, statisticsNamesMap)
  }
}
