/*
 * Holds the list of statistic values that describe one table column.
 */
package org.jetbrains.plugins.notebooks.tables.api

data class ColumnDescriptionStatistics(val columnStatistics: List<DescriptionStatisticsValue>)
