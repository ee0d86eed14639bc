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

  /** Told when the clipboard changes. */
  fun interface ContentChangedListener {
    fun contentChanged(oldTransferable: Transferable?, newTransferable: Transferable?)
  }

  private val listeners = java.util.concurrent.CopyOnWriteArrayList<ContentChangedListener>()

  /**
   * The listener stays after parentDisposable is disposed; the IDE removes it then.
   */
  fun addContentChangedListener(listener: ContentChangedListener, parentDisposable: com.intellij.openapi.Disposable) {
    listeners += listener
  }

  /** Drops [content] from the clipboard when it is what was copied last. */
  fun removeContent(content: Transferable) {
    if (contents == content) contents = null
  }

  fun setContents(content: Transferable) {
    val old = contents
    contents = content
    listeners.forEach { it.contentChanged(old, content) }
    println("Copied: " + content.getTransferData(DataFlavor.stringFlavor))
  }
}
