/*
 * Suppresses unresolved-reference warnings in notebook Python code for names that will exist at
 * runtime. A name is accepted if an earlier SQL cell's metadata names it as its Python variable,
 * or if the runtime environment reports a global variable with that name. Files not backed by a
 * notebook keep the warning.
 */
package com.intellij.pycharm.ds.jupyter.sql.resolver

import com.intellij.database.dialects.base.startOffset
import com.intellij.openapi.components.service
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiReference
import com.intellij.pycharm.ds.jupyter.sql.metadata.sqlMetadata
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import com.jetbrains.python.inspections.PyInspectionExtension
import com.jetbrains.python.psi.PyElement
import com.jetbrains.python.psi.name
import com.jetbrains.python.psi.types.TypeEvalContext
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.editor.completion.JupyterRuntimeEnvService
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class JupyterRuntimeUnresolvedReferenceSkipper : PyInspectionExtension() {
  override fun ignoreUnresolvedReference(node: PyElement,
                                         reference: PsiReference,
                                         context: TypeEvalContext): Boolean {
    val jupyterVirtualFile = context.origin?.virtualFile ?: return false
    val notebookVirtualFile = BackedNotebookVirtualFile.takeIfBacked(jupyterVirtualFile) ?: return false
    val name = node.name ?: return false

    // This check runs first because it needs only the notebook model, not the runtime environment
    // service.
    if (isRelatedToPreviousSqlCell(node, notebookVirtualFile)) return true

    val env = node.project.service<JupyterRuntimeEnvService>()
    val globalVariables = env.getGlobalPythonVariables(jupyterVirtualFile, node.project) ?: return false
    // Only XValueNodeImpl entries are compared by name, so other entries never match.
    return globalVariables.any { it is XValueNodeImpl && it.name == name }
  }

  private fun isRelatedToPreviousSqlCell(node: PyElement, notebookVirtualFile: BackedNotebookVirtualFile): Boolean {
    val document = PsiDocumentManager.getInstance(node.project).getDocument(node.containingFile) ?: return false
    val lineNumber = document.getLineNumber(node.startOffset)
    try {
      val cell = NotebookCellLines.get(document).intervalsIterator(lineNumber).next()
      // Holds the cells strictly above the current one. In the third cell (ordinal 2) it holds
      // cells 0 and 1, and in the first cell it is empty.
      val cellsBefore = notebookVirtualFile.notebook.cells.subList(0, cell.ordinal)
      // Only SQL cells count, and only when their stored Python variable name equals the
      // reference's name.
      return cellsBefore.any { it.cellType == JupyterCellType.SQL && it.sqlMetadata?.variableName == node.name }
    }
    catch (notFound: IllegalStateException) {
      return false
    }
  }
}
