/*
 * Looks up localized text by key in the messages.JupyterDSBundle resource bundle and fills the
 * given params into it.
 */
package com.intellij.pycharm.ds.jupyter

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.JupyterDSBundle"

object JupyterDSBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): @Nls String {
    return getMessage(key, *params)
  }

  @JvmStatic
  fun messagePointer(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): () -> @Nls String {
    // Captures key and params now, but reads the bundle only when the returned function is
    // invoked, and again on every call.
    return { message(key, *params) }
  }
}
