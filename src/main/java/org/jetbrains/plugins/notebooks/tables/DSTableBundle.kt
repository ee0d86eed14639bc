/*
 * Looks up localized strings from the messages.DSTableBundle resource bundle, passing format
 * parameters through to getMessage.
 */
package org.jetbrains.plugins.notebooks.tables

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.DSTableBundle"

object DSTableBundle : DynamicBundle(BUNDLE) {
  @Suppress("SpreadOperator")
  @JvmStatic
  @Nls
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)

  @Suppress("SpreadOperator")
  @JvmStatic
  fun messagePointer(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): () -> String = {
    message(key, *params)
  }
}
