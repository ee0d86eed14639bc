/*
 * Predicate that is true only for Jackson ObjectNode instances, so null, arrays and value nodes
 * fail it.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.http

import com.fasterxml.jackson.databind.node.ObjectNode

// Keeps only JSON object nodes.
object JupyterHttpSessionRestUtilsGetAsyncInlinedFilterIsInstanceClosure : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is ObjectNode
}
