/*
 * Looks up localized messages in the messages.JupyterPsiBundle resource bundle, filling each with
 * the given parameters.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

object JupyterPsiBundle : DynamicBundle("messages.JupyterPsiBundle") {
  @JvmStatic
  @Nls
  fun message(@PropertyKey(resourceBundle = "messages.JupyterPsiBundle") key: String, vararg params: Any) =
    getMessage(key, *params)
}
