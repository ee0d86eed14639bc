/*
 * Extension point contract for turning a CSV file dropped onto a notebook into cell code, with
 * each implementation declaring which notebook files it accepts.
 */
package org.jetbrains.plugins.notebooks.editor.handlers

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import java.io.File

interface CsvDropHandler {
  @get:Nls
  val commandName: String

  fun isApplicable(notebookFile: BackedNotebookVirtualFile): Boolean

  fun generateCellsCode(editor: Editor, csvFile: File, fileIndex: Int): List<String>

  companion object {
    val EP: ExtensionPointName<CsvDropHandler> = ExtensionPointName.create("org.jetbrains.plugins.notebooks.jupyter.csvDropHandler")
  }
}
