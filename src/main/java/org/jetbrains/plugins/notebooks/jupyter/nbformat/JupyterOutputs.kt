package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.node.ArrayNode

/** The outputs of a code cell, a view onto the cell's `outputs` array. */
interface JupyterOutputs {
  /**
   * The cell's `outputs` array, which [outputs] is read from.
   */
  val json: ArrayNode
  val outputs: List<JupyterOutput>
}
