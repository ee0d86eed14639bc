// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

/** An immutable map: [plus] and [minus] return new maps. */
class SmartFMap<K : Any, V : Any> private constructor(private val map: Map<K, V>) : Map<K, V> by map {
  fun plus(key: K, value: V): SmartFMap<K, V> = SmartFMap(map + (key to value))

  fun minus(key: K): SmartFMap<K, V> = SmartFMap(map - key)

  companion object {
    @JvmStatic
    fun <K : Any, V : Any> emptyMap(): SmartFMap<K, V> = SmartFMap(kotlin.collections.emptyMap())
  }
}
