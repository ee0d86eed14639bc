/*
 * Holds the JSON field names and version flags used to read notebook and cell content for one
 * nbformat version pair. Instances come from JupyterNotebookSchemaFactory, since the constructor
 * is internal. Equality depends only on version, minor version and isExplicit, so two schemas for
 * the same version pair compare equal. Creating a non-explicit schema logs a warning.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.openapi.diagnostic.Logger
import java.lang.invoke.MethodHandles

/**
 * @param isExplicit - true for actual jupyter versions, where we've explicitly define the schema. Some user can create a notebook of any version (e.g. version 10000).
 */
open class JupyterNotebookSchema internal constructor(val version: Int,
                                                      val minorVersion: Int,
                                                      val isExplicit: Boolean) {

  val metadataFieldName: String = "metadata"
  // Notebook model
  val kernelSpecFieldName: String = "kernelspec"
  val kernelSpecDisplayNameFieldName: String = "display_name"
  val kernelSpecLanguageFieldName: String = "language"
  val kernelSpecNameFieldName: String = "name"
  /**
   * Reads metadata.kernelspec.language from a notebook root object and returns null when any step
   * along that path is missing.
   */
  val getLanguage: (ObjectNode) -> String? = {
    it[metadataFieldName]?.get(kernelSpecFieldName)?.get(kernelSpecLanguageFieldName)?.asText()
  }

  // Cell model
  val cellOutputsFieldName: String = "outputs"
  val cellMetadataFieldName: String = "metadata"
  open val cellFieldName: String = "cells"
  open val cellTypeFieldName: String = "cell_type"
  open val cellExecutionCountFieldName: String = "execution_count"
  open val cellCollapsedFieldName: String = "collapsed"
  open val cellSourceFieldName: String = "source"
  open val cellIsExecutingMetadataFieldName: String = "is_executing"
  open val cellIdFieldName: String = "id"

  /**
   * The two parts are compared independently: 4.5 gives true, while 4.4 and 5.0 give false.
   */
  open val shouldUseCellId: Boolean = version >= 4 && minorVersion >= 5
  open val cellMetadataJupyterFieldName: String = "jupyter"
  open val cellSourceHiddenFieldName: String = "source_hidden"
  open val cellOutputsHiddenFieldName: String = "outputs_hidden"

  /**
   * Maps each nbformat output_type string to its enum value; subclasses may override the map.
   */
  open val outputTypes: HashMap<String, JupyterOutputType> = hashMapOf("stream" to JupyterOutputType.STREAM, "display_data" to JupyterOutputType.DISPLAY_DATA, "execute_result" to JupyterOutputType.EXECUTE_RESULT, "error" to JupyterOutputType.ERROR)

  init {
    if (!isExplicit) {
      LOG.warn("No explicit schema definition for notebook version $version.$minorVersion")
    }
  }

  override fun equals(other: Any?): Boolean =
    when {
      other !is JupyterNotebookSchema -> false
      this === other -> true
      else -> this.version == other.version &&
              this.minorVersion == other.minorVersion &&
              this.isExplicit == other.isExplicit
    }

  /**
   * Combines the same three fields that equals compares, so equal schemas hash equally.
   */
  override fun hashCode(): Int {
    var result = version
    result = 31 * result + minorVersion
    result = 31 * result + (if (isExplicit) 1 else 0)
    return result
  }

  companion object {
    private val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
  }
}
