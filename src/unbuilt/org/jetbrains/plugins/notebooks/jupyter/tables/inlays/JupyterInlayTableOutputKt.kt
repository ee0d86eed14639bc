/*
 * Reads a cell's execution count from the notebook model behind a PSI cell. The cell's containing
 * file is resolved under a read action to a backed notebook file. The cell's index then selects
 * the model cell, whose count is returned. The result is null for a missing or non-backed file,
 * and for an absent or zero count.
 */
package org.jetbrains.plugins.notebooks.jupyter.tables.inlays

import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.editor.getCellIndex
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell

@Suppress("SpellCheckingInspection")
const val JUPYTER_TABLE_TYPE = "JUPYTER_TABLE"

fun getExecutionCount(psiCell: JupyterPsiCell): Int? {
    val notebookVirtualFile = getNotebookVirtualFile(psiCell)
                                                                    ?: return null
    val index = psiCell.getCellIndex()

    // The index must lie within the model's cells, and the cast throws if the cell there is not a
    // JupyterCell.
    val nbCell = notebookVirtualFile.getNotebook().cells[index] as JupyterCell
    // An execution count of 0 is treated as absent
    return nbCell.executionCount?.let {
        // For example, a count of 0 yields null and a count of 7 yields 7.
        if (it == 0) {
            null
        } else {
            nbCell.executionCount
        }
    }
}


fun getNotebookVirtualFile(psiCell: JupyterPsiCell): BackedNotebookVirtualFile? {
    // The PSI containing file is read inside a read action; if the file has no virtual file, null
    // is returned at once.
    val file = ReadAction.compute<VirtualFile?, RuntimeException> {
        psiCell.containingFile.virtualFile
                                                               } ?:
               return null

    return BackedNotebookVirtualFile.takeIfBacked(file)
}
