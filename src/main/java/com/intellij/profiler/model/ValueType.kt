package com.intellij.profiler.model

/** The value that a proxy node shows after its transformation: of one snapshot, or of two compared. */
sealed class ValueType {
  /**
   * One snapshot.
   */
  data class Regular(val value: Long) : ValueType()

  /**
   * Two snapshots compared, kept apart so each side can be changed alone.
   */
  data class Diff(val baselineValue: Long, val newValue: Long) : ValueType()
}
