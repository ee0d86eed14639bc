// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ide

import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable

/** The clipboard: the start prints what is copied. */
object CopyPasteManager {
  @JvmStatic
  fun getInstance(): CopyPasteManager = this

  /** What was copied last, or null. */
  var contents: Transferable? = null
    private set

  fun setContents(content: Transferable) {
    contents = content
    println("Copied: " + content.getTransferData(DataFlavor.stringFlavor))
  }
}
