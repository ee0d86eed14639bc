package org.jetbrains.plugins.notebooks.editor.handlers

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.Nls
import java.io.File

interface CsvDropHandler {
  @get:Nls
  val commandName: String

  fun isApplicable(notebookFile: VirtualFile): Boolean

  fun generateCellsCode(editor: Editor, csvFile: File, fileIndex: Int): List<String>

  companion object {
    // findApplicable uses the first handler in extension order whose isApplicable accepts the
    // notebook.
    val EP: ExtensionPointName<CsvDropHandler> = ExtensionPointName.create("org.jetbrains.plugins.notebooks.jupyter.csvDropHandler")
  }
}
