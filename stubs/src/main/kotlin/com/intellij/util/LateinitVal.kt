// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property set once, later than its declaration. */
fun <T : Any> lateinitVal(): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
  private var value: T? = null
  override fun getValue(thisRef: Any?, property: KProperty<*>): T = value ?: error("${property.name} is not set")
  override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    check(this.value == null) { "${property.name} is set twice" }
    this.value = value
  }
}
