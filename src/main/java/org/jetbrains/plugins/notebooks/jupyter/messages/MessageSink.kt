/*
 * Any receiver that accepts messages of type `T` one at a time.
 */
package org.jetbrains.plugins.notebooks.jupyter.messages

interface MessageSink<T> {
  fun sendMessageToSink(message: T)
}
