package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Sets a field value in the property `metadata.jupyter` of a cell.
 */
internal class JupyterCellBaseUpdateMetadataJupyterFiledClosure(
  private val cellMetadataJupyter: ObjectNode,
  private val fieldName: String,
  private val value: Boolean
) : () -> Unit {
  /**
   * Overwrites any existing value of the field; the flag is always written as a JSON boolean.
   */
  override fun invoke() {
    cellMetadataJupyter.put(fieldName, value)
  }
}
