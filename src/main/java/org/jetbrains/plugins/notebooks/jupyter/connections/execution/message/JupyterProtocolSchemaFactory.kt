package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

object JupyterProtocolSchemaFactory {
  /**
   * Only version "5.5" yields an explicit schema; any other version gets the default one.
   */
  fun createSchema(version: String = "5.5"): JupyterProtocolSchema {
    // The match is exact string equality, so "5.5.0" or " 5.5" yield the non-explicit schema.
    return if (version == "5.5") {
      JupyterProtocolSchema(version, true)
    } else {
      JupyterProtocolSchema(version, false)
    }
  }
}
