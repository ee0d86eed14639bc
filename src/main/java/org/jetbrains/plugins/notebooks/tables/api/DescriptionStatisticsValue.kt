/*
 * Holds one named statistic and its value, both kept as strings.
 */
package org.jetbrains.plugins.notebooks.tables.api

data class DescriptionStatisticsValue(
  val statisticsName: String,
  val statisticsValue: String,
)
