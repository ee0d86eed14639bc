/*
 * Builds descriptors that pair an IDE language with a Jupyter cell type, a generic notebook cell
 * kind and an optional header suffix. The code descriptor is rebuilt on each call from the
 * notebook's default code language. The SQL descriptor exists only when a SQL language is
 * available, markdown is rebuilt on each access, and raw is one shared instance.
 * getAvailableLangData lists them in the order code, SQL, markdown, raw, while
 * getDataByJupyterCellType maps a single cell type to its descriptor.
 */
package org.jetbrains.plugins.notebooks.jupyter.lang

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.PlainTextLanguage
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterCellLinesProvider
import org.jetbrains.plugins.notebooks.jupyter.markdownLanguage
import org.jetbrains.plugins.notebooks.jupyter.sqlLanguageOrNull
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

data class JupyterLangData(
  val language: Language,
  val jupyterCellType: JupyterCellType,
  val cellType: NotebookCellLines.CellType,
  val headerSuffix: String?
) {
  companion object {
    val rawData = JupyterLangData(PlainTextLanguage.INSTANCE, JupyterCellType.RAW, NotebookCellLines.CellType.RAW, "raw")
    private val markdownData get() = JupyterLangData(markdownLanguage, JupyterCellType.MARKDOWN,
                                                     NotebookCellLines.CellType.MARKDOWN, "md")
    /**
     * Yields null when sqlLanguageOrNull is null. In that case listOfNotNull drops SQL from the
     * available list, and a SQL lookup returns null.
     */
    private val sqlDataOrNull: JupyterLangData?
      get() = sqlLanguageOrNull?.let { JupyterLangData(it, JupyterCellType.SQL, NotebookCellLines.CellType.CODE, "sql") }
    /**
     * The code descriptor alone has a null headerSuffix.
     */
    private fun codeData(notebook: VirtualFile) = JupyterLangData(JupyterCellLinesProvider.Util.getDefaultCodeLanguage(getNotebook(notebook)),
                                                                  JupyterCellType.CODE, NotebookCellLines.CellType.CODE, null)

    fun getAvailableLangData(notebook: VirtualFile): List<JupyterLangData> {
      return listOfNotNull(codeData(notebook), sqlDataOrNull, markdownData, rawData)
    }

    fun getDataByJupyterCellType(notebook: VirtualFile, cellType: JupyterCellType): JupyterLangData? {
      return when (cellType) {
        JupyterCellType.CODE -> codeData(notebook)
        JupyterCellType.SQL -> sqlDataOrNull
        JupyterCellType.MARKDOWN -> markdownData
        JupyterCellType.RAW -> rawData
        // These cell types have no descriptor, so callers get null.
        JupyterCellType.MAGIC, JupyterCellType.CODE_OR_MAGIC, JupyterCellType.UNDEFINED -> null
      }
    }
  }
}
