// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** A value computed on first use. */
abstract class NotNullLazyValue<T : Any> {
  abstract val value: T

  companion object {
    @JvmStatic
    fun <T : Any> atomicLazy(compute: () -> T): NotNullLazyValue<T> = object : NotNullLazyValue<T>() {
      override val value: T by kotlin.lazy(compute)
    }

    @JvmStatic
    fun <T : Any> lazy(compute: () -> T): NotNullLazyValue<T> = atomicLazy(compute)
  }
}
