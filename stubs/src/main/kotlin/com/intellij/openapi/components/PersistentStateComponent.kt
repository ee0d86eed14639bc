// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

/** A component whose state the IDE keeps; here it is kept in memory. */
interface PersistentStateComponent<T : Any> {
  fun getState(): T?
  fun loadState(state: T)
}
