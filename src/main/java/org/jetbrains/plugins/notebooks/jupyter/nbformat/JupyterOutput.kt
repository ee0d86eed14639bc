package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.node.ObjectNode

/** One output of a code cell, a view onto its JSON object in the notebook. */
interface JupyterOutput {
  val json: ObjectNode
  /**
   * Read from the output's `output_type` field.
   */
  val outputType: JupyterOutputType
  /** The text that "copy output" puts on the clipboard, or null when the output has none. */
  val textForCopy: String?
}
