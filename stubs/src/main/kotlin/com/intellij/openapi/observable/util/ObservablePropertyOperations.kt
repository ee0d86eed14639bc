// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.observable.util

import com.intellij.openapi.observable.properties.ObservableProperty

/** A property whose value is [transform] of this one's, told of this one's changes. */
fun <T, R> ObservableProperty<T>.transform(transform: (T) -> R): ObservableProperty<R> {
  val source = this
  return object : ObservableProperty<R> {
    override fun get(): R = transform(source.get())

    override fun afterChange(listener: (R) -> Unit) = source.afterChange { listener(transform(it)) }
  }
}

operator fun ObservableProperty<Boolean>.not(): ObservableProperty<Boolean> = transform { !it }
