/*
 * Offers one BufferedImage through AWT data transfer, such as the clipboard, under the single
 * image flavor.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.awt.image.BufferedImage

class ImageTransferable(private val image: BufferedImage) : Transferable {
  override fun getTransferDataFlavors(): Array<DataFlavor> = arrayOf(DataFlavor.imageFlavor)

  override fun isDataFlavorSupported(dataFlavor: DataFlavor): Boolean = DataFlavor.imageFlavor == dataFlavor

  /**
   * Every supported request gets the same image instance. Any other flavor, text for example,
   * throws UnsupportedFlavorException.
   */
  override fun getTransferData(dataFlavor: DataFlavor): BufferedImage {
    return if (isDataFlavorSupported(dataFlavor)) image
    else throw UnsupportedFlavorException(dataFlavor)
  }
}
