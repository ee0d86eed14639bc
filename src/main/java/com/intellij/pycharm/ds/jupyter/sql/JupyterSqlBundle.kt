/*
 * Resolves localized plugin strings from the messages.JupyterSqlBundle resource bundle, either at
 * once or as a deferred supplier.
 */
package com.intellij.pycharm.ds.jupyter.sql

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE: String = "messages.JupyterSqlBundle"

internal object JupyterSqlBundle : DynamicBundle(BUNDLE) {

  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): @Nls String =
    getMessage(key, *params)

  /**
   * The lambda resolves the key on every call, not when the pointer is created.
   */
  @JvmStatic
  fun messagePointer(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): () -> @Nls String =
    { message(key, *params) }
}
