// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.observable.properties

/** A watched value that can be changed. */
interface ObservableMutableProperty<T> : ObservableProperty<T> {
  fun set(value: T)
}
