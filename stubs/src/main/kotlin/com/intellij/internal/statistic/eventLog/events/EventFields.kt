// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.eventLog.events

object EventFields {
  @JvmField
  val Count: EventField<Int> = EventField("count")

  @JvmField
  val DurationMs: EventField<Long> = EventField("duration_ms")

  @JvmStatic
  fun String(name: String, allowedValues: List<String>): EventField<String?> = EventField(name)

  @JvmStatic
  fun Class(name: String): EventField<Class<*>?> = EventField(name)
}
