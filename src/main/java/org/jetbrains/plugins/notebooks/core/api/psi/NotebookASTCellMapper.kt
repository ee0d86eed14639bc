/*
 * Maps cell-marker AST nodes to Jupyter cells. An implementation claims a file through
 * isSupported, gives the Jupyter cell type for a marker's element type, and adjusts a cell builder
 * or an existing cell from the marker node.
 */
package org.jetbrains.plugins.notebooks.core.api.psi

import com.intellij.lang.ASTNode
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.tree.IElementType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellBuilder
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType

interface NotebookASTCellMapper {
    fun isSupported(virtualFile: VirtualFile): Boolean

    fun getCellType(cellMarker: IElementType): JupyterCellType

    fun onBuildCallback(cellBuilder: JupyterCellBuilder, cellMarker: ASTNode): JupyterCellBuilder

    fun onUpdateCallback(cell: JupyterCell, cellMarker: ASTNode): JupyterCell

    companion object {
        private const val ID = "org.jetbrains.plugins.notebooks.jupyter.notebookASTCellMapper"

        /**
         * Returns the first registered extension that supports the file, and throws
         * NoSuchElementException when none does.
         */
        fun getAvailable(virtualFile: VirtualFile): NotebookASTCellMapper {
            return EP_NAME.extensions.first { it.isSupported(virtualFile) }
        }

        private val EP_NAME : ExtensionPointName<NotebookASTCellMapper> =
            ExtensionPointName.create<NotebookASTCellMapper>(ID)
    }
}
