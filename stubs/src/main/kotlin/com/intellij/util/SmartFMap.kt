// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

/** An immutable map. */
class SmartFMap<K, V> private constructor(private val map: Map<K, V>) : Map<K, V> by map {
  fun plus(key: K, value: V): SmartFMap<K, V> = SmartFMap(map + (key to value))

  operator fun minus(key: K): SmartFMap<K, V> = SmartFMap(map - key)

  fun minusAll(keys: Collection<K>): SmartFMap<K, V> = SmartFMap(map - keys.toSet())

  fun plusAll(m: Map<out K, V>): SmartFMap<K, V> = SmartFMap(map + m)

  override fun equals(other: Any?): Boolean = map == other
  override fun hashCode(): Int = map.hashCode()

  companion object {
    @JvmStatic
    fun <K, V> emptyMap(): SmartFMap<K, V> = SmartFMap(kotlin.collections.emptyMap())
  }
}
