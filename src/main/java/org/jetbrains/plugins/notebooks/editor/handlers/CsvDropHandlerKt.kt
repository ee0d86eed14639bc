/*
 * Returns the first registered CSV drop handler that accepts the editor's notebook, or null when
 * there is no notebook or no handler accepts it.
 */
package org.jetbrains.plugins.notebooks.editor.handlers

import com.intellij.openapi.editor.Editor
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebookOrNull

fun CsvDropHandler.Companion.findApplicable(editor: Editor): CsvDropHandler? {
  val notebookFile = editor.getNotebookOrNull() ?: return null
  return CsvDropHandler.EP.extensions.firstOrNull {
    it.isApplicable(notebookFile)
  }
}
