// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.eventLog.events

/** An event of three fields; one that takes a field's nullable values takes its non-null ones too. */
class EventId3<in T1, in T2, in T3>(
  val eventId: String,
  val field1: EventField<@UnsafeVariance T1>,
  val field2: EventField<@UnsafeVariance T2>,
  val field3: EventField<@UnsafeVariance T3>,
) {
  /**
   * Logs nothing here, unlike the platform.
   */
  fun log(value1: T1, value2: T2, value3: T3) {}
}
