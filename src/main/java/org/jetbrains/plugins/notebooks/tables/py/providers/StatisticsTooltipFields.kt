/*
 * Holds the localized labels shown in a column-statistics tooltip, each looked up in DSTableBundle
 * once, when the object is first used. PandasDescribeParsing maps pandas describe statistic names
 * such as "count", "50%" or "std" onto most of these labels, so renaming a field here means
 * updating that map.
 */
package org.jetbrains.plugins.notebooks.tables.py.providers

import org.jetbrains.plugins.notebooks.tables.DSTableBundle

object StatisticsTooltipFields {
  val dataType = DSTableBundle.message("ds.table.tooltip.statistics.data.type")
  val missing = DSTableBundle.message("ds.table.tooltip.statistics.missing")
  val count = DSTableBundle.message("ds.table.tooltip.statistics.count")
  val distinct = DSTableBundle.message("ds.table.tooltip.statistics.unique")
  val top = DSTableBundle.message("ds.table.tooltip.statistics.top")
  val frequency = DSTableBundle.message("ds.table.tooltip.statistics.freq")
  val percentile5 = DSTableBundle.message("ds.table.tooltip.statistics.percentile5")
  val percentile25 = DSTableBundle.message("ds.table.tooltip.statistics.percentile25")
  val median = DSTableBundle.message("ds.table.tooltip.statistics.median")
  val percentile75 = DSTableBundle.message("ds.table.tooltip.statistics.percentile75")
  val percentile95 = DSTableBundle.message("ds.table.tooltip.statistics.percentile95")
  val stdDeviation = DSTableBundle.message("ds.table.tooltip.statistics.stdDeviation")
  val min = DSTableBundle.message("ds.table.tooltip.statistics.min")
  val max = DSTableBundle.message("ds.table.tooltip.statistics.max")
  val mean = DSTableBundle.message("ds.table.tooltip.statistics.mean")
}
