// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

/** A value to bind a component to: read by [getter], written by [setter]. */
class MutableProperty<T>(val getter: () -> T, val setter: (T) -> Unit) {
  fun get(): T = getter()

  fun set(value: T) = setter(value)
}

fun <T> kotlin.reflect.KMutableProperty0<T>.toMutableProperty(): MutableProperty<T> = MutableProperty(::get, ::set)
