/*
 * Buffers appended lines in a bounded queue and serves them through the Reader interface.
 * appendLine queues each message with a trailing newline. read copies from the head message
 * starting at firstMessageOffset and drops the head once it is used up. After close, appends are
 * ignored and reads report end of stream.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import com.intellij.openapi.diagnostic.Logger
import java.io.Reader
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

internal class LineAppendableReader : Reader() {
    private val messages = ConcurrentLinkedQueue<String>()
    private var isClosed = AtomicBoolean(false)
    /**
     * Count of characters of the head message already returned; it is reset whenever the head is
     * removed.
     */
    private var firstMessageOffset = 0

    fun appendLine(message: String) {
        if (isClosed.get()) {
            return
        }

        if (messages.size >= QUEUE_LIMIT) {
            LOG.warn("Console messages queue exceeded its limit.")
            messages.poll()
            // The offset belonged to the dropped head, so it restarts at zero for the new head.
            firstMessageOffset = 0
        }

        messages.add("$message\n")
    }

    override fun read(cbuf: CharArray, off: Int, len: Int): Int {
        while (true) {
            if (isClosed.get()) {
                return -1
            }

            if (len == 0) {
                return 0
            }

            // Returns 0 immediately rather than waiting when nothing is queued.
            val message = messages.peek() ?: return 0

            // Example: for "ab" plus a newline and len 2, the first call returns 2 chars, the next
            // returns 1, and a third finds toRead 0 and removes the message.
            val toRead = minOf(len, message.length - firstMessageOffset)

            if (toRead <= 0) {
                messages.poll()
                firstMessageOffset = 0
                continue
            }

            message
                .substring(firstMessageOffset, firstMessageOffset + toRead)
                .toCharArray()
                .copyInto(cbuf, off)

            firstMessageOffset += toRead

            return toRead
        }
    }

    override fun ready(): Boolean = messages.size > 1 || (messages.firstOrNull()?.length ?: 0) > firstMessageOffset

    override fun close() {
        isClosed.set(true)
        messages.clear()
    }

    companion object {
        private const val QUEUE_LIMIT = 1000
        private val LOG = Logger.getInstance(Companion::class.java)
    }
}
