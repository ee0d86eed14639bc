// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.eventLog.events

/** A field whose values are the constants of an enum. */
class EnumEventField<T : Enum<*>>(name: String, val enumClass: Class<T>) : EventField<T>(name)
