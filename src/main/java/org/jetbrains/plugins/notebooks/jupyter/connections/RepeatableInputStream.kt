package org.jetbrains.plugins.notebooks.jupyter.connections

import java.io.ByteArrayInputStream
import java.io.InputStream

/** A request body that can be sent again (after a redirect or a login): its bytes are read once, up front. */
class RepeatableInputStream(source: InputStream) : ByteArrayInputStream(source.use { it.readBytes() }) {
  /** The same bytes from their start. */
  fun closeAndRestart(): RepeatableInputStream {
    // Closing a ByteArrayInputStream has no effect, so the bytes stay readable after it.
    close()
    // Goes back to the mark, which is position 0 unless mark() was called, so every send reads the
    // whole body.
    reset()
    return this
  }
}
