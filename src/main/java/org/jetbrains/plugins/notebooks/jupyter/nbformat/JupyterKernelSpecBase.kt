/*
 * Holds kernel specs as plain data, with two parsers. One reads kernel info stored in a notebook,
 * taking field names from the schema. The other reads an entry from the server's kernel-spec
 * listing. Both return null, rather than failing, when a required text field is absent.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode

data class JupyterKernelSpecBase(
  override val displayName: String,
  override val language: String,
  override val name: String,
  @Transient override val argv: List<String>? = null,
  @Transient override val metadata: ObjectNode? = null
) : JupyterKernelSpec {

  companion object {
    /**
     * A missing display name, language or name makes the whole call return null. Metadata is kept
     * only if it is an object, and argv is not read.
     */
    fun fromJson(json: JsonNode?, notebookSchema: JupyterNotebookSchema): JupyterKernelSpec? {
      return json?.run {
        JupyterKernelSpecBase(
          get(notebookSchema.kernelSpecDisplayNameFieldName)?.asText() ?: return null,
          get(notebookSchema.kernelSpecLanguageFieldName)?.asText() ?: return null,
          get(notebookSchema.kernelSpecNameFieldName)?.asText() ?: return null,
          metadata = get(notebookSchema.metadataFieldName) as? ObjectNode
        )
      }
    }

    /**
     * Expects a name plus a nested spec object. For example, {name:"py", spec:{display_name:"Py",
     * language:"python", argv:["x",{}]}} yields argv ["x"], because non-value elements are
     * dropped.
     */
    fun fromServerJson(json: JsonNode?): JupyterKernelSpec? {
      return json?.run<JsonNode, JupyterKernelSpec> {
        val name = get("name")?.asText() ?: return null
        val spec = get("spec") ?: return null

        JupyterKernelSpecBase(
          spec.get("display_name")?.asText() ?: return null,
          spec.get("language")?.asText() ?: return null,
          name,
          spec.get("argv")?.asSequence()?.filter(JsonNode::isValueNode)?.map(JsonNode::asText)?.toList(),
          spec.get("metadata") as? ObjectNode
        )
      }
    }
  }
}
