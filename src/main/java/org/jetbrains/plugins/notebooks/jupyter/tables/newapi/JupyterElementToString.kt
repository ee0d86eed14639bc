/*
 * Flattens an nbformat text value, given as one string or an array of strings, into a single
 * string.
 */
package org.jetbrains.plugins.notebooks.jupyter.tables.newapi

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode

fun elementToString(text: JsonNode, separator: String = ""): String {
  return if (text.isArray) (text as ArrayNode).joinToString(separator = separator) { it.asText() }
  else text.asText()
}
