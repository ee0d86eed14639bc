/*
 * Callback that receives the new bounds array parsed from a "boundsChanged" message.
 */
package org.jetbrains.plugins.notebooks.jupyter.messages.processors

import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.CellOutputBounds

interface JupyterBoundsChangeListener {
  fun windowsBoundChanged(bounds: Array<CellOutputBounds>)
}
