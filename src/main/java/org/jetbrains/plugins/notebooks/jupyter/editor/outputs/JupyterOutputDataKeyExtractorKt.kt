/*
 * Finds a notebook cell's outputs and id from its index in an editor. The backing notebook file
 * comes from the editor's own virtual file or, when that is an injected window or absent, from the
 * PSI file of the document. The result is null when there is no project, no backing file, an
 * out-of-range index or no outputs.
 */
@file:JvmName("JupyterOutputDataKeyExtractorKt")

package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.psi.PsiDocumentManager
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutputs
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

fun getOutputsForIndex(editor: EditorImpl, index: Int): Pair<JupyterOutputs?, String?>? {
  val project = editor.project ?: return null

  // An injected VirtualFileWindow is not wrapped directly and instead falls through to the PSI
  // lookup.
  val virtualFile = editor.virtualFile?.let { if (it is VirtualFileWindow) null else BackedNotebookVirtualFile(it) } ?: run {
    val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument())
    psiFile?.virtualFile?.let(BackedNotebookVirtualFile::takeIfBacked)
  } ?: return null

  val cells = getNotebook(virtualFile).cells

  // An out-of-range index is logged as an error together with both the cell count and the interval
  // count for comparison.
  if (index < 0 || index >= cells.size) {
    val index = "cell index is invalid: $index, cells size: ${cells.size}, intervals size: ${NotebookCellLines.get(editor).intervals.size}"
    logger<JupyterOutputDataKeyExtractor>().error(index)
    return null
  }
  else {
    val cell = cells[index]
    // Null outputs make the whole result null; otherwise the pair is returned, and the id inside
    // it may still be null.
    return cell.outputs?.let { it to cell.id }
  }
}
