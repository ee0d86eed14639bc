/*
 * Holds messages while no sink is available and replays them in arrival order once `getSink`
 * returns one. Every entry point is synchronized on the buffer, so queueing, flushing and
 * forwarding never interleave.
 */
package org.jetbrains.plugins.notebooks.jupyter.messages

import com.intellij.openapi.diagnostic.Logger

class JupyterMessageBuffer<T>(private val getSink: () -> MessageSink<T>?) : MessageSink<T> {
  private val messageQueue = ArrayDeque<T>()

  @Synchronized
  override fun sendMessageToSink(message: T) {
    val sink = getSink()
    if (sink == null) {
      // The size check runs before the add, so the queue can reach 101 entries before the oldest
      // one is dropped.
      if (messageQueue.size > 100) {
        messageQueue.removeFirst()
        Logger.getInstance(JupyterMessageBuffer::class.java).trace("Too many messages in queue, deleting first")
      }
      messageQueue.add(message)
    }else {
      // Queued messages are flushed first, so the new message arrives after the older ones.
      purge(sink)
      sink.sendMessageToSink(message)
    }
  }

  @Synchronized
  fun purgeIfPossible() {
    val sink = getSink()
    sink?.let { purge(it) }
  }

  @Synchronized
  fun purge(sink: MessageSink<T>) {
    if (messageQueue.isEmpty()) return

    messageQueue.forEach(sink::sendMessageToSink)
    messageQueue.clear()
  }
}
