// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.messages

import java.util.concurrent.CopyOnWriteArrayList

/** Carries messages to the listeners of their topic. */
class MessageBus {
  private val listeners = java.util.concurrent.ConcurrentHashMap<Topic<*>, CopyOnWriteArrayList<Any>>()

  fun connect(): MessageBusConnection = MessageBusConnection(this)

  internal fun add(topic: Topic<*>, listener: Any) {
    listeners.computeIfAbsent(topic) { CopyOnWriteArrayList() }.add(listener)
  }

  /** The listeners of the topic, to be called in turn. */
  @Suppress("UNCHECKED_CAST")
  fun <L : Any> syncPublisher(topic: Topic<L>): List<L> = listeners[topic].orEmpty() as List<L>
}
