/*
 * Keeps metadata as a Jackson ObjectNode under the "metadata" field of a content node that the
 * subclass supplies. Reads return null or empty when that field is absent, while writes create it
 * on demand.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode

abstract class JupyterMetadataAwareBase : JupyterMetadataAware<JsonNode>, JupyterAllMetadataAware<ObjectNode> {
  protected abstract val content: ObjectNode

  fun getOrCreateMetadata(): ObjectNode {
    return getMetadata() ?: createMetadata()
  }

  open fun getMetadata(): ObjectNode? {
    return content["metadata"] as? ObjectNode
  }

  open fun createMetadata(): ObjectNode {
    // A "metadata" value that is not an object, such as an array, is replaced by a fresh empty
    // object.
    if (!content.has("metadata") || content["metadata"] !is ObjectNode) {
      content.putObject("metadata")
    }
    return content["metadata"] as ObjectNode
  }

  override val keys: Set<String>
    get() = getMetadata()?.fieldNames()?.asSequence()?.toSet() ?: emptySet()

  override fun getMetadata(key: String): JsonNode? {
    return getMetadata()?.get(key)
  }

  override fun removeMetadata(key: String) {
    getMetadata()?.remove(key)
    cleanup()
  }

  private fun cleanup() {
    // After a removal, a "pycharm" entry that is left with no fields is dropped too.
    val pycharmMetadata = content["metadata"]?.get("pycharm") ?: return
    if (pycharmMetadata.isEmpty) {
      (content["metadata"] as ObjectNode).remove("pycharm")
    }
  }

  override fun setMetadata(key: String, value: JsonNode) {
    getOrCreateMetadata().set<JsonNode>(key, value)
  }

  /**
   * Reading this creates an empty metadata object if none exists, so even this getter can change
   * content.
   */
  override val allMetadataDeepCopy: ObjectNode get() {
    return getOrCreateMetadata().deepCopy()
  }

  override fun setAllMetadataFrom(value: ObjectNode) {
    content.set<JsonNode>("metadata", value.deepCopy())
  }
}
