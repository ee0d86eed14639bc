/*
 * Action that converts the selected cells to code cells and uses the code-cell popup label key.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType

class NotebookConvertToCodeCellAction private constructor(): NotebookConvertCellAction(JupyterCellType.CODE, "jupyter.cell.type.code") {
}
