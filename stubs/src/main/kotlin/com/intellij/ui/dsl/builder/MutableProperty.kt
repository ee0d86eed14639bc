// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import kotlin.reflect.KMutableProperty0

/** A value that a form reads and writes. */
interface MutableProperty<T> {
  fun get(): T
  fun set(value: T)
}

fun <T> KMutableProperty0<T>.toMutableProperty(): MutableProperty<T> = object : MutableProperty<T> {
  override fun get(): T = this@toMutableProperty.get()
  override fun set(value: T) = this@toMutableProperty.set(value)
}
