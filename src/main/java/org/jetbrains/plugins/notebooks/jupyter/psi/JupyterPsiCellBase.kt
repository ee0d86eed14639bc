package org.jetbrains.plugins.notebooks.jupyter.psi

import org.jetbrains.plugins.notebooks.core.api.psi.NotebookPsiCell

/** A cell with a marker: its source and the offset where the caret goes when the cell is selected. */
interface JupyterPsiCellBase : NotebookPsiCell, JupyterTextPsiCellBase {
  /**
   * Null when the cell gives no offset to select.
   */
  val cellSelectionOffset: Int?
}
