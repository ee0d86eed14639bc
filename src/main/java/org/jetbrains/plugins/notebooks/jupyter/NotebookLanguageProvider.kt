/*
 * Extension point through which plugins report the language of a notebook file's code.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.lang.Language
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileTypes.PlainTextLanguage
import com.intellij.openapi.vfs.VirtualFile

interface NotebookLanguageProvider {
  fun getTemplateLanguage(file: VirtualFile): Language?

  companion object {
    val EP_NAME = ExtensionPointName.create<NotebookLanguageProvider>("org.jetbrains.plugins.notebooks.notebookLanguageProvider")

    fun getTemplateLanguage(file: VirtualFile): Language {
      // Providers are asked in registration order and the first non-null answer wins; plain text
      // if none answers.
      return EP_NAME.extensions.firstNotNullOfOrNull { it.getTemplateLanguage(file) } ?: PlainTextLanguage.INSTANCE
    }
  }
}
