// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileSystemItem
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable

/** Files and folders copied (or cut) in the project view: they stand in the clipboard until something else is copied. */
object PsiCopyPasteManager {
  @JvmStatic
  fun getInstance(): PsiCopyPasteManager = this

  private class ElementsTransferable(val elements: Array<PsiElement>, val copied: Boolean) : Transferable {
    /**
     * Only text (the paths) is offered here; the IDE's transferable also offers the elements
     * themselves and a file list.
     */
    override fun getTransferDataFlavors(): Array<DataFlavor> = arrayOf(DataFlavor.stringFlavor)
    override fun isDataFlavorSupported(flavor: DataFlavor): Boolean = flavor == DataFlavor.stringFlavor
    override fun getTransferData(flavor: DataFlavor): Any =
      elements.joinToString("\n") { (it as? PsiFileSystemItem)?.virtualFile?.path ?: it.toString() }
  }

  fun setElements(elements: Array<PsiElement>, copied: Boolean) = CopyPasteManager.getInstance().setContents(ElementsTransferable(elements, copied))

  /** The elements in the clipboard, or null; [isCopied]'s first item tells whether they were copied (not cut). */
  fun getElements(isCopied: BooleanArray?): Array<PsiElement>? {
    val content = CopyPasteManager.getInstance().contents as? ElementsTransferable ?: return null
    isCopied?.takeIf { it.isNotEmpty() }?.set(0, content.copied)
    return content.elements
  }
}
