package org.jetbrains.plugins.notebooks.tables

import java.util.concurrent.atomic.AtomicInteger

/**
 * Names one table loaded by [DSTableDataManager]; a later load gets a greater [id]. [part] tells
 * apart the tables that one load parses (a describe result and its counts).
 */
data class DataId(val id: Int = next.incrementAndGet(), val part: Int = 0) : Comparable<DataId> {
  /**
   * Orders by load, then by part within one load, so DataId(3, 1) sorts before DataId(4, 0).
   */
  override fun compareTo(other: DataId): Int = compareValuesBy(this, other, { it.id }, { it.part })

  private companion object {
    val next = AtomicInteger()
  }
}
