// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Settings held as delegated properties, each with its default. */
abstract class BaseState {
  private class Stored<T>(private var value: T) : ReadWriteProperty<Any, T> {
    override fun getValue(thisRef: Any, property: KProperty<*>): T = value
    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
      this.value = value
    }
  }

  protected fun string(defaultValue: String? = null): ReadWriteProperty<Any, String?> = Stored(defaultValue)

  protected fun property(defaultValue: Boolean): ReadWriteProperty<Any, Boolean> = Stored(defaultValue)

  protected fun <K, V> map(): ReadWriteProperty<Any, MutableMap<K, V>> = Stored(LinkedHashMap())
}
