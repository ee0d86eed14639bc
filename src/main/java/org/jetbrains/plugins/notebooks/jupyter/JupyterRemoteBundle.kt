/*
 * Resolves localized messages from messages.JupyterRemoteBundle. It does so either at once or
 * through a function that looks the text up again each time it is called.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

object JupyterRemoteBundle : DynamicBundle("messages.JupyterRemoteBundle") {
  @JvmStatic
  @Nls
  fun message(@PropertyKey(resourceBundle = "messages.JupyterRemoteBundle") key: String, vararg params: Any) =
    getMessage(key, *params)

  @JvmStatic
  fun messagePointer(@PropertyKey(resourceBundle = "messages.JupyterRemoteBundle") key: String, vararg params: Any): () -> String =
    { message(key, *params) }
}
