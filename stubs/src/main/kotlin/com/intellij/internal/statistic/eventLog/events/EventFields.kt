// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.eventLog.events

/**
 * Each factory here returns a plain named EventField: allowed values, bounds and regexps are
 * ignored, and RoundedInt and BoundedInt do not round their values the way the platform's fields
 * do.
 */
object EventFields {
  @JvmField
  val Count: EventField<Int> = EventField("count")

  @JvmField
  val DurationMs: EventField<Long> = EventField("duration_ms")

  @JvmStatic
  fun String(name: String, allowedValues: List<String>): EventField<String?> = EventField(name)

  @JvmStatic
  fun Class(name: String): EventField<Class<*>?> = EventField(name)

  @JvmStatic fun Int(name: String): EventField<Int> = EventField(name)
  @JvmStatic fun RoundedInt(name: String): EventField<Int> = EventField(name)
  @JvmStatic fun BoundedInt(name: String, bounds: IntArray): EventField<Int> = EventField(name)
  @JvmStatic fun Boolean(name: String): EventField<Boolean> = EventField(name)
  @JvmStatic fun Double(name: String): EventField<Double> = EventField(name)
  @JvmStatic fun <T : Enum<*>> Enum(name: String, enumClass: Class<T>): EnumEventField<T> = EnumEventField(name, enumClass)
  inline fun <reified T : Enum<*>> Enum(name: String): EnumEventField<T> = EnumEventField(name, T::class.java)
  @JvmStatic fun StringValidatedByInlineRegexp(name: String, regexp: String): EventField<String?> = EventField(name)

  @JvmField
  val Version: EventField<String?> = EventField("version")

  @JvmField
  val FileType: EventField<com.intellij.openapi.fileTypes.FileType?> = EventField("file_type")

  @JvmField
  val Language: EventField<com.intellij.lang.Language?> = EventField("lang")

  @JvmField
  val PluginInfo: EventField<com.intellij.internal.statistic.utils.PluginInfo?> = EventField("plugin")
}
