package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** The kernel's reply to dumpCell: the file that holds the cell's code. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DumpCellResponse(val body: Body) {
  /**
   * Unknown fields are ignored, so extra fields in a reply do not fail parsing.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  data class Body(val sourcePath: String)
}
