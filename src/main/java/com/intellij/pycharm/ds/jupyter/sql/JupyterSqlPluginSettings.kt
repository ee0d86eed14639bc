/*
 * Reads the SQL-cell registry flag and supplies the generic SQL dialect as the fallback injection
 * language.
 */
package com.intellij.pycharm.ds.jupyter.sql

import com.intellij.lang.Language
import com.intellij.openapi.util.registry.Registry
import com.intellij.sql.dialects.generic.GenericDialect

object JupyterSqlPluginSettings {
  fun isEnabled(): Boolean = Registry.`is`("dataspell.sql.cell.enabled")

  fun getDefaultLanguage(): Language = GenericDialect.INSTANCE
}
