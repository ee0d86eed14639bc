/*
 * Provides the SQL cell language only while the plugin setting is enabled; otherwise it returns
 * null, so no SQL language applies to notebooks.
 */
package com.intellij.pycharm.ds.jupyter.sql.converter

import com.intellij.lang.Language
import com.intellij.pycharm.ds.jupyter.sql.JupyterSqlPluginSettings
import org.jetbrains.plugins.notebooks.jupyter.JupyterSqlLanguageProvider

class JupyterSqlLanguageProviderImpl : JupyterSqlLanguageProvider {
  override fun getSqlLanguageOrNull(): Language? =
    if (!isEnabled()) null else JupyterSqlPluginSettings.getDefaultLanguage()

  override fun isEnabled(): Boolean = JupyterSqlPluginSettings.isEnabled()
}
