/*
 * Application service holding the remote Jupyter nodes copied last, kept in step with the system
 * clipboard. Setting remoteItems places an empty string on the clipboard as a marker. The listener
 * from init clears the items once the clipboard changes to anything else, so a later ordinary copy
 * makes a remote paste unavailable.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.ide.CopyPasteManagerEx
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.ide.CopyPasteManager
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import java.awt.datatransfer.UnsupportedFlavorException
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode

@Service
class JupyterRemoteCopyPasteManager : Disposable {

  companion object {

    private const val EMPTY_STRING = ""

    @JvmStatic
    fun getInstance(): JupyterRemoteCopyPasteManager {
      return service()
    }

  }

  private var remoteItemsHolder: Collection<JupyterRemoteNode>? = null

  var remoteItems: Collection<JupyterRemoteNode>?
    get() = remoteItemsHolder
    set(value) {
      remoteItemsHolder = value
      // Assigning null only clears the items and leaves the clipboard untouched.
      if (value == null) return
      val manager = CopyPasteManagerEx.getInstanceEx()
      // Puts an empty string on the system clipboard so a non-remote paste does not take precedence
      // over the remote items just set.
      manager.setContents(StringSelection(EMPTY_STRING))
    }

  init {
    // Passing this as the parent disposable ties the listener's lifetime to the service.
    CopyPasteManager.getInstance().addContentChangedListener({ _, newTransferable ->
      try {
        // A null transferable also clears the items, while non-string content throws
        // UnsupportedFlavorException, which is ignored and leaves the items in place.
        if (newTransferable?.getTransferData(DataFlavor.stringFlavor) != EMPTY_STRING) remoteItems = null
      }
      catch (e: UnsupportedFlavorException) {
      }
    }, this)
  }

  override fun dispose() {}

}
