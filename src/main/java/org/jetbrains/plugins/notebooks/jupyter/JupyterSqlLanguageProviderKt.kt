/*
 * Returns the first non-null SQL language from the registered providers, in extension order, or
 * null when none supplies one.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.lang.Language

val sqlLanguageOrNull: Language? get() {
  for (sqlLanguageProvider in JupyterSqlLanguageProvider.EP.extensions) {
    val language = sqlLanguageProvider.getSqlLanguageOrNull()
    if (language != null) return language
  }
  return null
}
