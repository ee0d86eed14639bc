/*
 * Contract for one notebook cell. It covers the cell type, source, outputs, execution count, state
 * and timing, visibility flags and id, adds per-key and whole-metadata access, and can serialize
 * the cell to JSON text.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.lang.Language
import java.time.ZonedDateTime

interface JupyterCell : JupyterMetadataAware<JsonNode>, JupyterAllMetadataAware<ObjectNode> {

  var cellType: JupyterCellType

  val language: Language?

  var executionCount: Int?

  var isExecuting: Boolean

  var collapsed: Boolean

  var source: CharSequence

  var outputs: JupyterOutputs?

  var id: String?

  var executionStartTime: ZonedDateTime?
  var executionEndTime: ZonedDateTime?

  var sourceHidden: Boolean

  var outputsHidden: Boolean

  fun asJson(): CharSequence
}
