/*
 * Resolves the language registered for the "md" file extension, falling back to plain text when
 * that file type carries no language.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.fileTypes.PlainTextLanguage

val markdownLanguage: Language get() = FileTypeRegistry.getInstance().getFileTypeByExtension("md").let {
  val fileType = it as? LanguageFileType
  fileType?.language ?: PlainTextLanguage.INSTANCE
}!!
