// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.VarargEventId

/** A group of usage events. */
class EventLogGroup(val id: String, val version: Int) {
  val events = ArrayList<VarargEventId>()

  fun registerVarargEvent(eventId: String, vararg fields: EventField<*>): VarargEventId =
    VarargEventId(eventId, fields.toList()).also { events.add(it) }
}
