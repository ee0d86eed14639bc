// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

object ExceptionUtil {
  /** The first throwable of the cause chain that is of [klass]. */
  @JvmStatic
  fun <T : Throwable> findCause(e: Throwable?, klass: Class<T>): T? =
    generateSequence(e) { it.cause?.takeIf { cause -> cause !== it } }.firstNotNullOfOrNull { if (klass.isInstance(it)) klass.cast(it) else null }
}
