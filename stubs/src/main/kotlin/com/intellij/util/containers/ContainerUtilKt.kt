// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.containers

fun <T : Any> MutableCollection<T>.addIfNotNull(element: T?) {
  if (element != null) add(element)
}

fun <T : Any> MutableCollection<T>.addAllIfNotNull(vararg elements: T?) {
  elements.forEach { addIfNotNull(it) }
}

/** Calls [action] on every element even when some throw; the first failure is thrown at the end, with the others suppressed. */
fun <T> Iterable<T>.forEachGuaranteed(action: (T) -> Unit) {
  var error: Throwable? = null
  for (element in this) {
    try {
      action(element)
    }
    catch (e: Throwable) {
      error?.addSuppressed(e) ?: run { error = e }
    }
  }
  error?.let { throw it }
}
