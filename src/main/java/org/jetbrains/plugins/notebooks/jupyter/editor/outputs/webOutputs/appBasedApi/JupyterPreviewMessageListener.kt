/*
 * Adapts bounds-change notifications from the message processors to a plain callback, forwarding
 * each array of cell output bounds unchanged to updateBounds.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.CellOutputBounds
import org.jetbrains.plugins.notebooks.jupyter.messages.processors.JupyterBoundsChangeListener

class JupyterPreviewMessageListener(val updateBounds: (Array<CellOutputBounds>) -> Unit) : JupyterBoundsChangeListener {
  override fun windowsBoundChanged(bounds: Array<CellOutputBounds>) {
    updateBounds(bounds)
  }
}
