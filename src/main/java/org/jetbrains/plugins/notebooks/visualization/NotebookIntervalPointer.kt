package org.jetbrains.plugins.notebooks.visualization

/** Follows one cell while cells are added, removed and moved; [get] is null once the cell is gone. */
interface NotebookIntervalPointer {
  /**
   * Read on each call: the interval follows the cell as it moves, and is null once the cell is
   * removed or invalidated.
   */
  fun get(): NotebookCellLines.Interval?
}
