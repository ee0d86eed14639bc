// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.observable.properties

/** A value that others can watch. */
interface ObservableProperty<T> {
  fun get(): T

  fun afterChange(listener: (T) -> Unit)
}
