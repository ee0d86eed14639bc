/*
 * Holds a DataId together with optional nested value lists named cols.
 */
package org.jetbrains.plugins.notebooks.tables

data class DSTableData(val id: DataId, val cols: List<List<Any?>>? = null) {
  /**
   * Only a null cols counts as empty; an empty list does not.
   */
  val isEmpty: Boolean get() = cols == null
}
