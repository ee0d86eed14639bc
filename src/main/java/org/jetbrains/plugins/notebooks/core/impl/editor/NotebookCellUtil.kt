/*
 * Locates notebook PSI cells: getCells gathers the cell elements directly under the file's first
 * child and caches them on the PSI file, and getCellIndex maps a text offset to a cell.
 */
package org.jetbrains.plugins.notebooks.core.impl.editor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import org.jetbrains.plugins.notebooks.core.api.psi.NotebookPsiCell
import org.jetbrains.plugins.notebooks.core.api.psi.NotebookPsiFile

fun getCellIndex(psiCells: List<NotebookPsiCell>, offset: Int): Int {
  // Finds the last cell starting at or before offset; with cells at 0, 10 and 25, offset 12 gives
  // 1, and an offset before the first cell gives -1.
  return psiCells.asSequence().map { it.textOffset <= offset }.lastIndexOf(true)
}

/**
 * Returns null when there is no file, no PSI file or a non-notebook file.
 */
fun getCells(project: Project, virtualFile: VirtualFile?): List<NotebookPsiCell>? {
  val psiFile = virtualFile?.let { PsiManager.getInstance(project).findFile(it) } ?: return null
  if (psiFile is NotebookPsiFile) {
    return getCells(psiFile)
  }
  return null
}

fun getCells(psiFile: PsiFile): List<NotebookPsiCell>? {
  if (psiFile !is NotebookPsiFile) return null

  // The cache depends on psiFile, so the list is rebuilt after the file changes.
  return CachedValuesManager.getCachedValue(psiFile) {
    val dpFile = psiFile.firstChild
    val result = dpFile.children.filterIsInstance<NotebookPsiCell>()
    CachedValueProvider.Result(result, psiFile)
  }
}
