/*
 * Describes a Jupyter notebook model: its schema, cells, language, kernel spec and backing JSON,
 * plus builders passed to addCell to insert a cell at an index, and output as source text or
 * written JSON.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.lang.Language
import java.io.Writer

interface JupyterNotebook : JupyterMetadataAware<JsonNode> {
  val schema: JupyterNotebookSchema
  val cells: List<JupyterCell>
  val language: Language

  var kernelSpec: JupyterKernelSpec?

  val json: ObjectNode

  var listeners: JupyterListeners

  val cellBuilder: JupyterCellBuilder

  val outputsBuilder: JupyterOutputsBuilder

  fun addCell(builder: JupyterCellBuilder, index: Int)

  fun removeCell(index: Int)

  fun asSource(): CharSequence

  // TODO: reconsider and move outside when needed
  fun writeJson(writer: Writer, lineSeparator: String?)
}
