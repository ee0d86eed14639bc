// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventId
import com.intellij.internal.statistic.eventLog.events.EventId1
import com.intellij.internal.statistic.eventLog.events.EventId2
import com.intellij.internal.statistic.eventLog.events.EventId3
import com.intellij.internal.statistic.eventLog.events.VarargEventId

/** A group of usage events, with its version. */
class EventLogGroup(val id: String, val version: Int) {
  /**
   * The platform's group records every event it registers, but this group keeps only the vararg
   * events, in varargEvents.
   */
  fun registerEvent(eventId: String): EventId = EventId(eventId)
  fun <T> registerEvent(eventId: String, eventField1: EventField<T>): EventId1<T> = EventId1(eventId, eventField1)
  fun <T1, T2> registerEvent(eventId: String, eventField1: EventField<T1>, eventField2: EventField<T2>): EventId2<T1, T2> =
    EventId2(eventId, eventField1, eventField2)

  fun <T1, T2, T3> registerEvent(eventId: String, eventField1: EventField<T1>, eventField2: EventField<T2>, eventField3: EventField<T3>): EventId3<T1, T2, T3> =
    EventId3(eventId, eventField1, eventField2, eventField3)

  val varargEvents = ArrayList<VarargEventId>()

  fun registerVarargEvent(eventId: String, vararg fields: EventField<*>): VarargEventId =
    VarargEventId(eventId, fields.toList()).also { varargEvents.add(it) }
}
