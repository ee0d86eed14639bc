/*
 * Setter body for a cell's outputs. It copies each output's JSON into a new array and stores that
 * array under the schema's outputs field, replacing any previous one.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.JsonNode
import org.jetbrains.plugins.notebooks.jackson

internal class JupyterCellBaseOutputsClosure2(
  private val value: JupyterOutputs?,
  private val cellBase: JupyterCellBase
) : () -> Unit  {
  override fun invoke() {
    val outputs = jackson.createArrayNode()
    // A null value leaves the array empty.
    value?.outputs?.forEach {
      outputs.add(it.json)
    }
    cellBase.json.set<JsonNode>(cellBase.schema.cellOutputsFieldName, outputs)
  }
}
