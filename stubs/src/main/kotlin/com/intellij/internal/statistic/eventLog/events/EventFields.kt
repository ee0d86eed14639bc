// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.lang.Language

/** Makes the fields of usage events. */
object EventFields {
  @JvmStatic fun Int(name: String): EventField<Int> = object : EventField<Int>(name) {}
  @JvmStatic fun Boolean(name: String): EventField<Boolean> = object : EventField<Boolean>(name) {}
  @JvmStatic fun Double(name: String): EventField<Double> = object : EventField<Double>(name) {}
  @JvmStatic fun Class(name: String): EventField<Class<*>?> = object : EventField<Class<*>?>(name) {}
  @JvmStatic fun <T : Enum<*>> Enum(name: String, enumClass: Class<T>): EnumEventField<T> = EnumEventField(name, enumClass)
  inline fun <reified T : Enum<*>> Enum(name: String): EnumEventField<T> = EnumEventField(name, T::class.java)
  @JvmStatic fun StringValidatedByInlineRegexp(name: String, regexp: String): EventField<String?> = object : EventField<String?>(name) {}

  @JvmField
  val Language: EventField<Language?> = object : EventField<Language?>("lang") {}
}
