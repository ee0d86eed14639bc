/*
 * True only for language file types whose language is JupyterLanguage; any other file type gives
 * false.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.LanguageFileType

val FileType.isJupyterLanguage: Boolean get() = (this as? LanguageFileType)?.language is JupyterLanguage
