// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import com.intellij.openapi.ide.CopyPasteManager
import java.awt.datatransfer.Transferable

/** The clipboard's history (here: what was copied last). */
object CopyPasteManagerEx {
  @JvmStatic
  fun getInstanceEx(): CopyPasteManagerEx = this

  val allContents: Array<Transferable> get() = listOfNotNull(CopyPasteManager.getInstance().contents).toTypedArray()

  fun removeContent(content: Transferable) = CopyPasteManager.getInstance().removeContent(content)

  fun setContents(content: Transferable) = CopyPasteManager.getInstance().setContents(content)
}
