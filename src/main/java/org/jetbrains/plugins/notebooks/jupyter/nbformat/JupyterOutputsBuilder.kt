/*
 * Holds a settable list of outputs that build turns into JupyterOutputs.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

interface JupyterOutputsBuilder {
  var outputs: List<JupyterOutput>
  fun build(): JupyterOutputs?
}
