/*
 * Action that converts the selected cells to markdown cells and uses the markdown popup label key.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType

class NotebookConvertToMarkdownCellAction private constructor(): NotebookConvertCellAction(JupyterCellType.MARKDOWN, "jupyter.cell.type.markdown") {
}
