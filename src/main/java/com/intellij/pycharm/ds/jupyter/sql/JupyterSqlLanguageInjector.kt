/*
 * Injects SQL into Jupyter notebook cells marked as SQL while the registry flag is on. Only
 * JupyterPsiCell elements are offered. The dialect comes from the data source named in the cell's
 * SQL metadata, or else the generic default, and the injection covers the cell's source range.
 */
package com.intellij.pycharm.ds.jupyter.sql

import com.intellij.database.dialects.base.startOffset
import com.intellij.lang.Language
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.pycharm.ds.jupyter.sql.metadata.sqlMetadata
import com.intellij.pycharm.ds.jupyter.sql.run.findDataBaseByName
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class JupyterSqlLanguageInjector : MultiHostInjector {

  private val elementsToInject = listOf(JupyterPsiCell::class.java)

  override fun getLanguagesToInject(
    registrar: MultiHostRegistrar,
    cell: PsiElement,
  ) {
    if (!JupyterSqlPluginSettings.isEnabled()) return
    if (cell !is JupyterPsiCell) return
    if (!isSqlCell(cell)) return
    // Null covers non-notebook files, unsupported documents and cells without a matching data
    // source.
    val language = getDialectFromDataSource(cell) ?: JupyterSqlPluginSettings.getDefaultLanguage()
    registrar.startInjecting(language)
      .addPlace(null, null, cell, cell.getSource().getTextRangeInParent())
      .doneInjecting()
  }

  private fun getDialectFromDataSource(node: PsiElement): Language? {
    val file = node.containingFile?.virtualFile?.let { BackedNotebookVirtualFile.takeIfBacked(it) } ?: return null
    val document = PsiDocumentManager.getInstance(node.project).getDocument(node.containingFile ?: return null) ?: return null
    if (!NotebookCellLines.hasSupport(document)) return null

    val lineStart = document.getLineNumber(node.startOffset)
    // The cell model is found by turning the element's start offset into a line number. The
    // ordinal of the first cell interval yielded from that line is then used as an index into the
    // notebook's cells.
    val interval = NotebookCellLines.get(document).intervalsIterator(lineStart).next()
    val cell = file.notebook.cells[interval.ordinal] as JupyterCell
    val dataSource = findDataBaseByName(node.project, cell.sqlMetadata?.dataSourceName)
    val dataSourceLanguage = dataSource?.language
    return dataSourceLanguage
  }


  // A cell is treated as SQL when its marker line is exactly "#%% sql"
  private fun isSqlCell(cell: JupyterPsiCell) = cell.cellMarker.text.removeSuffix("\n") == "#%% sql"

  override fun elementsToInjectIn(): List<Class<out PsiElement>> = elementsToInject
}
