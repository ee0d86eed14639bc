package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey
import java.util.function.Supplier

private const val BUNDLE = "messages.JupyterBundle"

/** The texts of the notebook UI, from messages/JupyterBundle.properties. */
object JupyterBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  @Nls
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)

  @JvmStatic
  fun messagePointer(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): Supplier<String> =
    Supplier { getMessage(key, *params) }

  /** The message of [key], or null when the bundle has no such key. */
  @JvmStatic
  fun messageOrNull(key: String, vararg params: Any): String? = if (containsKey(key)) getMessage(key, *params) else null

  @JvmStatic
  fun getLazyMessage(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): Supplier<String> = messagePointer(key, *params)
}
