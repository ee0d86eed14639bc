// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.observable.properties

import java.util.concurrent.atomic.AtomicBoolean

/** A boolean that others can watch. */
class AtomicBooleanProperty(initial: Boolean) {
  private val value = AtomicBoolean(initial)
  private val listeners = java.util.concurrent.CopyOnWriteArrayList<(Boolean) -> Unit>()

  fun get(): Boolean = value.get()

  fun set(newValue: Boolean) {
    value.set(newValue)
    listeners.forEach { it(newValue) }
  }

  fun afterChange(listener: (Boolean) -> Unit) {
    listeners += listener
  }
}
