/*
 * Wraps _JupyterLexer and tracks the cell type of the current position, starting at UNDEFINED.
 * updateCellType reads each token in turn. A code marker whose header text is "sql" sets SQL; any
 * other code marker sets the undecided CODE_OR_MAGIC. A following cell magic or ordinary token
 * then settles that state as MAGIC or CODE.
 */
package org.jetbrains.plugins.notebooks.jupyter.lexer

import org.jetbrains.plugins.notebooks.core.api.psi.NotebookCellType
import org.jetbrains.plugins.notebooks.core.impl.lexer.NotebookCellTypeAwareLexer
import org.jetbrains.plugins.notebooks.jupyter.lang._JupyterLexer
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTypes

class JupyterCellTypeAwareLexer : NotebookCellTypeAwareLexer(
  delegate = _JupyterLexer(),
  startingCellType = JupyterCellType.UNDEFINED,
) {

  /**
   * The state integer is used as an ordinal into JupyterCellType.values(), so it must be in range.
   */
  override fun getInitialValue(initialState: Int): NotebookCellType = JupyterCellType.values()[initialState]

  private fun setCellTypeForCellMagic() {
    // Only an undecided code cell is resolved, so a cell magic after the cell is settled changes
    // nothing.
    if (currentCellType != JupyterCellType.CODE_OR_MAGIC) return
    currentCellType = if (tokenText in NON_PYTHON_LANGUAGE_CELL_MAGICS) JupyterCellType.MAGIC else JupyterCellType.CODE
  }

  override fun updateCellType() {
    when (tokenType) {
      JupyterTypes.CODE_MARKER -> {
        val header = tokenText
        currentCellType = if (extractHeaderText(header) == "sql") JupyterCellType.SQL else JupyterCellType.CODE_OR_MAGIC
      }
      JupyterTypes.MARKDOWN_MARKER -> currentCellType = JupyterCellType.MARKDOWN
      JupyterTypes.RAW_MARKER -> currentCellType = JupyterCellType.RAW
      JupyterTypes.CELL_MAGIC -> setCellTypeForCellMagic()
      // Plain content before any cell magic settles the cell as ordinary code.
      JupyterTypes.ANY -> {
        if (currentCellType == JupyterCellType.CODE_OR_MAGIC) {
          currentCellType = JupyterCellType.CODE
        }
      }
    }
  }

  companion object {
    /**
     * For example, "#%% sql\n" gives "sql" and "#%%\n" gives null; one trailing newline is
     * dropped.
     */
    fun extractHeaderText(wholeHeader: String): String? {
      if (!wholeHeader.startsWith("#%% ")) return null
      val lastPos = if (wholeHeader.last() == '\n') wholeHeader.length - 1 else wholeHeader.length
      return wholeHeader.substring(4, lastPos)
    }
  }
}
