/*
 * Handles "boundsChanged" messages by passing the parsed bounds array straight to the listener.
 */
package org.jetbrains.plugins.notebooks.jupyter.messages.processors

import com.fasterxml.jackson.core.type.TypeReference
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.CellOutputBounds

/**
 * The caller-supplied type reference keeps the array element type during conversion, which a plain
 * `Class` would lose.
 */
class JupyterBoundsMessageProcessor(typeRef: TypeReference<Array<CellOutputBounds>>, private val listener: JupyterBoundsChangeListener):
  JupyterMessageProcessor<Array<CellOutputBounds>>("boundsChanged", typeRef) {
  override fun process(dataFromMessage: Array<CellOutputBounds>) {
    listener.windowsBoundChanged(dataFromMessage)
  }
}
