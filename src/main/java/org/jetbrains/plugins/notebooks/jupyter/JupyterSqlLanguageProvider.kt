/*
 * Extension point through which plugins supply an SQL language for Jupyter. The feature counts as
 * enabled when at least one registered provider reports itself enabled.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.lang.Language
import com.intellij.openapi.extensions.ExtensionPointName

interface JupyterSqlLanguageProvider {
  fun isEnabled(): Boolean

  fun getSqlLanguageOrNull(): Language?

  companion object {
    val EP: ExtensionPointName<JupyterSqlLanguageProvider> = ExtensionPointName("org.jetbrains.plugins.notebooks.jupyter.jupyterSqlLanguageProvider")

    fun isEnabled() = EP.extensions.any { it.isEnabled() }
  }
}
