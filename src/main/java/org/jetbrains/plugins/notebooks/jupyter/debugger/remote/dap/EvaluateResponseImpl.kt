/*
 * The reply to evaluate: the result text, its type and a reference to its children, zero when it
 * has none.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class EvaluateResponseImpl(val body: Body) {
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(val result: String, val type: String? = null, val variablesReference: Int = 0)
}
