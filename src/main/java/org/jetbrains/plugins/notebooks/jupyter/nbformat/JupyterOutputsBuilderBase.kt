/*
 * Copies each output's json node, in list order, into a new JSON array and wraps that array as
 * JupyterOutputsBase.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import org.jetbrains.plugins.notebooks.jackson

class JupyterOutputsBuilderBase : JupyterOutputsBuilder {
  override var outputs: List<JupyterOutput> = emptyList()
  override fun build(): JupyterOutputs {
    val outputsArray = jackson.createArrayNode()
    outputs.forEach{ outputsArray.add(it.json) }
    return JupyterOutputsBase(outputsArray)
  }

}
