/*
 * Puts notebook cell contents on the clipboard in two flavors: the whole object for pasting cells,
 * and its raw text for ordinary text targets; any other flavor throws.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException

internal class NotebookCellsTransferable(private val data: NotebookCellsContents) : Transferable {
  companion object {
    private val flavors = arrayOf(NotebookCellsContents.flavor, DataFlavor.stringFlavor)
  }

  /**
   * Returns a clone so callers cannot change the shared flavor array.
   */
  override fun getTransferDataFlavors(): Array<DataFlavor> = flavors.clone()

  override fun isDataFlavorSupported(flavor: DataFlavor?): Boolean = flavor != null && flavors.any { flavor == it }

  override fun getTransferData(flavor: DataFlavor): Any {
    return when (flavor) {
      NotebookCellsContents.flavor -> data
      DataFlavor.stringFlavor -> data.rawText
      else -> throw UnsupportedFlavorException(flavor)
    }
  }
}
