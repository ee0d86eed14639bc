/*
 * Back-to-front message wrapping widget state as a Jackson JSON tree.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

import com.fasterxml.jackson.databind.JsonNode

data class WidgetStateMessage(val state: JsonNode) : BackToFrontMessage {
  override val type: String = "backFrontWidgetState"
}
