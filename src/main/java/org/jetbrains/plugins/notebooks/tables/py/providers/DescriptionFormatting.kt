/*
 * Turns one raw value from a describe result into a labelled display pair. NaN and null give no
 * pair, surrounding double quotes are stripped, numbers are rounded unless Double prints them in
 * e-notation, and text that isn't a number is shortened.
 */
package org.jetbrains.plugins.notebooks.tables.py.providers

import java.util.Locale

import org.jetbrains.plugins.notebooks.tables.api.DescriptionStatisticsValue

object DescriptionFormatting {
  fun formatDescriptionPair(statisticsName: String, rawValue: String, integerStatistics: Set<String>, statisticsNamesMap: Map<String, String>) =
    if (rawValue == "NaN" || rawValue == "null") {
      null
    } else {
      // Statistics named in integerStatistics get 0 decimals and all others get 1, so 12.345 shows
      // as "12" or "12.3".
      val decimalNumber = if (integerStatistics.contains(statisticsName)) 0 else 1

      val trimmedValue =
        if (rawValue.first() == '"' && rawValue.last() == '"') {
          rawValue.substring(1, rawValue.length - 1)
        }
        else {
          rawValue
        }
      val parsedValue = trimmedValue.toDoubleOrNull()
      val formattedValue =
        parsedValue?.let {
          if (it.isEFormat()) {
            // numbers in e-notation are kept as they are, so small values don't lose all digits
            trimmedValue
          }
          else {
            "%.${decimalNumber}f".format(Locale.US, it)
          }
        } ?: shortenTextWithEllipsis(rawValue)

      // A statistic with no display name in the map also yields null.
      statisticsNamesMap[statisticsName]?.let {
        DescriptionStatisticsValue(it, formattedValue)
      }
    }

  private fun shortenTextWithEllipsis(rawValue: String) =
    if (rawValue.length > 50) {
      // A 60-character value keeps its first 45 characters plus the ellipsis.
      rawValue.substring(0, 45) + "…"
    }
    else {
      rawValue // leave the value as it is
    }

  /**
   * Double.toString uses e-notation for very small or very large magnitudes, such as 1.0E-5.
   */
  private fun Double.isEFormat() = toString().lowercase().contains('e')
}
