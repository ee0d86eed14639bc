/*
 * Captures a cell's type, execution count, outputs and id apart from the live cell, so setToCell
 * can later write them back to a cell. The outputs JSON is copied with deepCopy both when captured
 * and when restored. copyWithSoftRef swaps the held outputs for a soft-referenced form.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType.*
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutputsBase

/**
 * A subset of [JupyterCell] data.
 */
class JupyterCellData private constructor(
  private val cellType: JupyterCellType,
  private val executionCount: Int?,
  private val outputs: Outputs?,
  private val id: String?
) {
  constructor(cell: JupyterCell) : this(cell.cellType, cell.executionCount, cell.outputs?.json?.deepCopy()?.let { OutputsJson(it) }, cell.id)

  fun setToCell(dest: JupyterCell, setId: Boolean) {
    dest.cellType = cellType
    if (setId) {
      dest.id = id
    }
    // Only code-like types receive the outputs and execution count and get their executing flag
    // cleared. Markdown and raw cells keep their existing values for these fields.
    when (cellType) {
      CODE, CODE_OR_MAGIC, MAGIC, UNDEFINED, SQL -> {
        dest.outputs = outputs?.json?.deepCopy()?.let { JupyterOutputsBase(it) }
        dest.executionCount = executionCount
        dest.isExecuting = false
      }
      MARKDOWN, RAW -> {
        // Do nothing
      }
    }
  }

  /**
   * This copy is to store the [outputs] without holding them on the heap via [OutputsSoftRef].
   */
  fun copyWithSoftRef(): JupyterCellData =
    when (val outputs = this.outputs) {
      null -> this
      is OutputsSoftRef -> this
      is OutputsJson -> {
        JupyterCellData(cellType, executionCount, OutputsSoftRef(outputs.json), id)
      }
    }
}
