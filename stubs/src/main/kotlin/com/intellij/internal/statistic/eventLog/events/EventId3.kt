// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.eventLog.events

class EventId3<T1, T2, T3>(val eventId: String, val field1: EventField<T1>, val field2: EventField<T2>, val field3: EventField<T3>) {
  fun log(value1: T1, value2: T2, value3: T3) {}
}
