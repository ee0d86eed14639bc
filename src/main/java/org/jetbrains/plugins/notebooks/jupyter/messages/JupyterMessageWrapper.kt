/*
 * Holds a message envelope made of a type name and a raw JSON payload, read with the shared
 * `jackson` mapper. It converts the payload into a concrete message type on demand. It also routes
 * itself to processors, which claim it by matching the type.
 */
package org.jetbrains.plugins.notebooks.jupyter.messages

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.messages.processors.JupyterMessageProcessor

class JupyterMessageWrapper(val type: String, val data: JsonNode) {
  companion object {
    fun fromString(string: String): JupyterMessageWrapper {
      return jackson.readValue(string, JupyterMessageWrapper::class.java)
    }
  }

  /**
   * If conversion fails, the payload and the type are logged and the exception is rethrown, so
   * callers still see the failure.
   */
  @JsonIgnore
  fun <T> getAsMessage(type: Class<T>): T {
    try {
      return jackson.convertValue(data, type)
    } catch (e: IllegalArgumentException) {
      Logger.getInstance(JupyterMessageWrapper::class.java).warn("Can't deserialize $data of type ${this.type} to $type")
      throw e
    }
  }

  /**
   * Unlike the `Class` overload, this one does not log conversion failures.
   */
  @JsonIgnore
  fun <T> getAsMessage(type: TypeReference<T>): T {
    return jackson.convertValue(data, type)
  }

  fun process(processors: Iterable<JupyterMessageProcessor<*>>) {
    // Processing stops at the first processor that returns true. A warning is logged only when no
    // processor accepts the message.
    processors.firstOrNull { it.process(this) } ?: Logger.getInstance(JupyterMessageWrapper::class.java).warn("Unknown type ${this.type}")
  }
}
