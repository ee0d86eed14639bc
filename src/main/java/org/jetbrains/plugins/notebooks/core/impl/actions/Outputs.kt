/*
 * Sealed view of a cell's outputs array, which may be absent (null).
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.fasterxml.jackson.databind.node.ArrayNode

sealed interface Outputs {
  val json: ArrayNode?
}
