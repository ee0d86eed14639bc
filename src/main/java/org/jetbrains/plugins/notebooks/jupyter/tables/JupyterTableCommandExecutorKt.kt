/*
 * Builds an output title from an execution count, so 3 gives "Out[3]".
 */
package org.jetbrains.plugins.notebooks.jupyter.tables

internal fun getContentName(executionCount: Int): String {
  return "Out[$executionCount]"
}
