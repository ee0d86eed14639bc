/*
 * Holds the outputs array strongly, so json is never null.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.fasterxml.jackson.databind.node.ArrayNode

internal class OutputsJson(
  private val outputs: ArrayNode
) : Outputs {
  override val json: ArrayNode
    get() = outputs
}
