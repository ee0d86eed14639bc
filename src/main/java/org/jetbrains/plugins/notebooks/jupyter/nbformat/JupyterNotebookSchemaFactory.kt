/*
 * Chooses a notebook schema from the nbformat and nbformat_minor fields of a notebook's root JSON
 * object. If either field is missing, it falls back to version 4.4. Versions 4.0 through 4.5
 * produce explicit schemas, and every other pair gets a non-explicit one.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.openapi.diagnostic.Logger
import java.lang.invoke.MethodHandles

object JupyterNotebookSchemaFactory {
  private val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())

  private const val VERSION_FIELD_NAME: String = "nbformat"
  private const val MINOR_VERSION_FIELD_NAME: String = "nbformat_minor"

  fun createSchema(content: ObjectNode): JupyterNotebookSchema {
    // asInt turns a non-numeric node into 0 rather than null, so only an absent field triggers the
    // fallback.
    val version = content[VERSION_FIELD_NAME]?.asInt()
    val minorVersion = content[MINOR_VERSION_FIELD_NAME]?.asInt()

    if (version == null || minorVersion == null) {
      LOG.warn("Can't retrieve notebook version from the content. Using the default schema.")
      return createSchema(4, 4)
    }
    return createSchema(version, minorVersion)
  }

  private fun createSchema(version: Int, minorVersion: Int): JupyterNotebookSchema {
    // Versions below 4 are only logged; they still receive a non-explicit schema below.
    if (version < 4) {
      LOG.warn("Undefined notebook version encountered: $version")
    }

    if (version == 4) {
      return if (minorVersion in 0..5) {
        JupyterNotebookSchema(version, minorVersion, true)
      }
      else {
        // Default one
        JupyterNotebookSchema(version, minorVersion, false)
      }
    }
    else {
      // Default one
      return JupyterNotebookSchema(version, minorVersion, false)
    }
  }
}
