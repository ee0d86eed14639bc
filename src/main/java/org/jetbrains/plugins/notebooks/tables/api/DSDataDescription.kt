package org.jetbrains.plugins.notebooks.tables.api

/**
 * Both getters return nullable lists, so callers must handle absent statistics.
 */
interface DSDataDescription {
  fun request()

  suspend fun await()

  fun getColumnDescriptionData(): List<ColumnDescriptionStatistics>?

  fun getValueOccurrencesCount(): List<ColumnDescriptionStatistics>?
}
