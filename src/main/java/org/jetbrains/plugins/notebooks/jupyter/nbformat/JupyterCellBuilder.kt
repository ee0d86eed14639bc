/*
 * Mutable description of a cell to be created. build() produces the JupyterCell, and isCompatible
 * reports whether a notebook schema is supported.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.JsonNode
import com.intellij.lang.Language

interface JupyterCellBuilder : JupyterMetadataAware<JsonNode> {

  var cellType: JupyterCellType

  var language: Language?

  var executionCount: Int?

  var collapsed: Boolean

  var source: CharSequence

  var id: String?

  fun isCompatible(notebookSchema: JupyterNotebookSchema): Boolean

  fun build(): JupyterCell
}
