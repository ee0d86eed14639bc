/*
 * Gives per-column description statistics and value occurrence counts, both nullable, with request
 * and the suspending await for loading them.
 */
package org.jetbrains.plugins.notebooks.tables.api

interface DSDataDescription {
  fun request()

  suspend fun await()

  val columnDescriptionData: List<ColumnDescriptionStatistics>?

  val valueOccurrencesCount: List<ColumnDescriptionStatistics>?
}
