// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.containers

/** Hands back one shared instance for equal values. */
open class Interner<T : Any> {
  private val values = HashMap<T, T>()

  @Synchronized
  open fun intern(name: T): T = values.getOrPut(name) { name }

  companion object {
    /**
     * Holds values strongly.
     */
    @JvmStatic
    fun <T : Any> createWeakInterner(): Interner<T> = Interner()
  }
}
