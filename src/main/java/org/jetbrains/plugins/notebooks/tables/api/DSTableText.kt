package org.jetbrains.plugins.notebooks.tables.api

/**
 * The two texts may differ: one is for display, the other is kept raw so external parsers can read
 * it.
 */
data class DSTableText(
  /**
   * Message that should be returned to user interface, it might not be a valid table data
   */
  val staticTableText: String,
  /**
   * Extra message without formatting (escaping, coloring, etc). Might contain a format that can be used to parse table data using additional parsers
   */
  val plainText: String,
)
