// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.eventLog.events

/** A usage event with any of its fields; logged events are kept in [logged]. */
class VarargEventId(val eventId: String, val fields: List<EventField<*>>) {
  val logged = java.util.concurrent.CopyOnWriteArrayList<List<EventPair<*>>>()

  fun log(vararg pairs: EventPair<*>) {
    logged.add(pairs.toList())
  }

  override fun toString() = "$eventId: $logged"
}
