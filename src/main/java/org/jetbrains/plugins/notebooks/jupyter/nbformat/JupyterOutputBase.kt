package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.node.ObjectNode

/** An output over its JSON object; its type is read from `output_type`. */
open class JupyterOutputBase(final override val json: ObjectNode) : JupyterOutput {
  /**
   * Read on every access. A missing or unknown `output_type` throws rather than giving null.
   */
  override val outputType: JupyterOutputType
    get() = JupyterOutputType.byValue(json["output_type"]?.asText()) ?: throw JupyterNotebookException("Unknown output type: ${json["output_type"]}")

  /**
   * Null here. Subclasses whose output has text override it.
   */
  override val textForCopy: String?
    get() = null
}

/** An output that carries a `metadata` object (display data and execute results). */
open class JupyterOutputBaseMetadataAware(json: ObjectNode) : JupyterMetadataAwareBase(), JupyterOutput by JupyterOutputBase(json) {
  /**
   * The output's own object is the content that the metadata is read from.
   */
  override val content: ObjectNode = json
}
