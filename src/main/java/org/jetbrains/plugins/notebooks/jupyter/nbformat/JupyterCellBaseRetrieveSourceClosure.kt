/*
 * Join transform for source line arrays: each JSON element is turned into its text.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.JsonNode

internal object JupyterCellBaseRetrieveSourceClosure : (JsonNode) -> CharSequence {
  override fun invoke(node: JsonNode) = node.asText()
}
