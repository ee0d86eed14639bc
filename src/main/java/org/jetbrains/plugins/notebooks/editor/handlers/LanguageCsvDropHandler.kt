/*
 * Base for CSV drop handlers bound to one language: a handler applies only when the notebook's
 * language equals the given one, and `commandName` labels the write command that inserts the
 * cells.
 */
package org.jetbrains.plugins.notebooks.editor.handlers

import com.intellij.lang.Language
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook

abstract class LanguageCsvDropHandler(val language: Language, @Nls override val commandName: String) : CsvDropHandler {

  override fun isApplicable(notebookFile: BackedNotebookVirtualFile): Boolean {
    return notebookFile.getNotebook().language == language
  }
}
