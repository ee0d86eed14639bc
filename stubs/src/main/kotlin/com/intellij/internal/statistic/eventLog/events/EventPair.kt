// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.eventLog.events

/** A value of a field of a usage event. */
data class EventPair<T>(val field: EventField<T>, val data: T) {
  override fun toString() = "${field.name}=$data"
}
