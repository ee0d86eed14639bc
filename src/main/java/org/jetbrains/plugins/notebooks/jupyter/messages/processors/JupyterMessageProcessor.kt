/*
 * Base for processors that each claim one message type name. `process(wrapper)` checks the name,
 * converts the payload with the chosen deserializer and passes the typed data to the subclass.
 */
package org.jetbrains.plugins.notebooks.jupyter.messages.processors

import com.fasterxml.jackson.core.type.TypeReference
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterMessageWrapper

abstract class JupyterMessageProcessor<T> private constructor(private val type: String,
                                                              private val deserializer: (JupyterMessageWrapper) -> T) {
  /**
   * The `Class` form converts through the overload that logs failures.
   */
  constructor(type: String, clazz: Class<T>) : this(type, { message -> message.getAsMessage(clazz) })
  /**
   * The `TypeReference` form suits generic or array types.
   */
  constructor(type: String, typeRef: TypeReference<T>) : this(type, { message -> message.getAsMessage(typeRef) })

  fun process(wrapper: JupyterMessageWrapper): Boolean {
    // A mismatch returns false without deserializing, which lets the caller try the next
    // processor.
    if (wrapper.type != type) return false

    val data = deserializer(wrapper)
    process(data)
    return true
  }

  protected abstract fun process(dataFromMessage: T)
}
