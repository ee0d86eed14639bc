/*
 * Exposes a notebook cell type through a single integer ordinal.
 */
package org.jetbrains.plugins.notebooks.core.api.psi

interface NotebookCellType {
  val ordinal: Int
}
