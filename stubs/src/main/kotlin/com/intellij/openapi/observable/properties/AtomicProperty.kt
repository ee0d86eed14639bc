// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.observable.properties

import java.util.concurrent.atomic.AtomicReference

/** A value that threads read and set. */
class AtomicProperty<T>(initial: T) {
  private val value = AtomicReference(initial)

  fun get(): T = value.get()

  fun set(newValue: T) = value.set(newValue)
}
