/*
 * Supplies the database data source for SQL injected into a Jupyter notebook cell. It maps the
 * injected SQL back to the host notebook document, finds the cell holding its start offset, and
 * looks up the data source named in that SQL cell's metadata. Each failed step yields an empty
 * list rather than an error.
 */
package com.intellij.pycharm.ds.jupyter.sql.psi

import com.intellij.database.psi.DbDataSource
import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.pycharm.ds.jupyter.sql.metadata.sqlMetadata
import com.intellij.pycharm.ds.jupyter.sql.run.findDataBaseByName
import com.intellij.sql.psi.impl.DataSourceProvider
import com.intellij.sql.psi.impl.SqlFileImpl
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class JupyterDataSourceProvider : DataSourceProvider {
  override fun getDataSources(element: PsiFile): List<DbDataSource> {
    val project = element.project

    // Only injected fragments qualify: the original file's virtual file must be a window whose
    // host is a backed notebook.
    val injectedFile = element.originalFile.virtualFile as? VirtualFileWindow ?: return emptyList()
    val notebookFile = injectedFile.delegate ?: return emptyList()
    val notebookVirtualFile = BackedNotebookVirtualFile.takeIfBacked(notebookFile) ?: return emptyList()
    if (element !is SqlFileImpl) return emptyList()

    val hostFile = PsiManager.getInstance(project).findFile(notebookFile) ?: return emptyList()
    val document = PsiDocumentManager.getInstance(project).getDocument(hostFile) ?: return emptyList()

    val injectable = InjectedLanguageManager.getInstance(project)
    // Maps the fragment's start to a host-document offset, so the line and then the cell can be
    // found.
    val uninjectedResult = injectable.injectedToHost(element, element.textRange)
    val uninjectedOffset = uninjectedResult.startOffset

    val lineNumber = document.getLineNumber(uninjectedOffset)
    try {
      val cell = NotebookCellLines.get(document).intervalsIterator(lineNumber).next()
      // The interval's ordinal indexes the notebook's cell list, linking editor lines to the
      // notebook model.
      val alaCell = notebookVirtualFile.notebook.cells[cell.ordinal]

      if (alaCell.cellType != JupyterCellType.SQL) return emptyList()
      val alaCellMetadata = alaCell.sqlMetadata ?: return emptyList()

      val dataSourceName = alaCellMetadata.dataSourceName ?: return emptyList()
      return findDataBaseByName(project, dataSourceName)?.let { listOf(it) } ?: emptyList()
    }
    catch (notFound: IllegalStateException) {
      return emptyList()
    }
  }
}
