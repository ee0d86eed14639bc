// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.messages

/** A subscription to a [MessageBus]. */
class MessageBusConnection internal constructor(private val bus: MessageBus) {
  fun <L : Any> subscribe(topic: Topic<L>, handler: L) = bus.add(topic, handler)
}
