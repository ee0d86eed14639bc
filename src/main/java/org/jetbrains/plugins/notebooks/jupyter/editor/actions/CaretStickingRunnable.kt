package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.editor.Caret
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

/**
 * Moves each still-valid caret back into the cell its interval pointer currently resolves to.
 */
internal class CaretStickingRunnable(
  private val oldCaretsAndIntervalPointers: List<Pair<Caret, NotebookIntervalPointer>>
) : Runnable {
  override fun run() {
    for ((caret, intervalPointer) in oldCaretsAndIntervalPointers) {
      val expectedCell = intervalPointer.get()
      // Carets removed during the action are skipped. So are carets whose pointer no longer
      // resolves to a cell.
      if (caret.isValid && expectedCell != null) {
        caret.moveTo(expectedCell)
      }
    }
  }
}
