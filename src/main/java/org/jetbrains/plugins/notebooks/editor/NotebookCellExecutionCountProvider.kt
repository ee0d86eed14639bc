/*
 * Declares a per-language extension that supplies cell execution counts; putHighlighters looks it
 * up by the PSI file's language.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.lang.LanguageExtension
import com.intellij.openapi.editor.Editor

private const val ID = "org.jetbrains.plugins.notebooks.editor.notebookCellExecutionCountProvider"

interface NotebookCellExecutionCountProvider {
  /**
   * cellNumber is the cell ordinal; null means no count, shown as "_".
   */
  fun getCellExecutionCount(editor: Editor, cellNumber: Int): Int?
  fun getOutputExecutionCount(editor: Editor, cellNumber: Int): Int?

  companion object : LanguageExtension<NotebookCellExecutionCountProvider>(ID)
}
