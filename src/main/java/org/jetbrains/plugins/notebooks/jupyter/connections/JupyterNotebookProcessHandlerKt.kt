/*
 * Holds the shared logger, a size-capped append helper and a probe that waits until a Jupyter
 * server answers. The probe runs on the IO dispatcher and polls the server's host and port until a
 * deadline five seconds out. Each attempt opens a socket, sends an HTTP HEAD request and reads one
 * byte back. Before each read or write step, the socket's read timeout is set to the time left
 * before the deadline. Failed attempts are counted and logged once the loop ends, not thrown.
 */
@file:JvmName("JupyterNotebookProcessHandlerKt")

package org.jetbrains.plugins.notebooks.jupyter.connections

import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import kotlin.text.Charsets
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeMark
import kotlin.time.TimeSource

private const val JUPYTER_SERVER_PROCESS_CHECK_ALIVE_INTERVAL_IN_MILLIS = 500L

internal val LOG = Logger.getInstance(JupyterNotebookProcessHandler::class.java)

/**
 * When the text would push the length past limit, everything already built is dropped before the
 * append. For example, with length 90, a 20-char text and limit 100, the builder is cleared and
 * then holds just those 20 chars.
 */
internal fun StringBuilder.append(text: String, limit: Int) {
  if(length + text.length > limit) {
    // Fast truncation
    setLength(0)
  }
  append(text)
}

internal suspend fun waitUntilServerReachable(uri: URI) {
  val timeout = 5.seconds
  val finishPollingAt = TimeSource.Monotonic.markNow() + timeout

  var fails = 0
  var lastError: IOException? = null

  withContext(Dispatchers.IO) {
    while (finishPollingAt.hasNotPassedNow() && isActive) {
      try {
        Socket().use { socket ->
          socket.soTimeout = finishPollingAt.timeRemainsMillis() ?: return@withContext
          // Perform a TCP three-way handshake
          socket.connect(InetSocketAddress(uri.host, uri.port))
          yield()

          socket.soTimeout = finishPollingAt.timeRemainsMillis() ?: return@withContext
          // Send some request to the server
          socket.getOutputStream().let { OutputStreamWriter(it, Charsets.UTF_8) }
            .apply { write("HEAD / HTTP/1.1\r\nHost: ${uri.host}:${uri.port}\r\nAccept: */*\r\n\r\n") }
            .flush()
          yield()

          socket.soTimeout = finishPollingAt.timeRemainsMillis() ?: return@withContext
          // Retrieve at least something to ensure that the server is alive
          if (socket.getInputStream().read() < 0) {
            throw IOException("The server closed the connection without any answer")
          } else {
            return@withContext
          }
        }
      } catch (ex: IOException) {
        lastError = ex
      }
      fails++
      delay(100)
    }
  }
  if (fails != 0) {
    if (LOG.isDebugEnabled) {
      LOG.debug("Jupyter declared that it listens on ${uri.host}:${uri.port} but failed to accept $fails consequent connections")
    }
  }

  lastError?.let { exception ->
    LOG.warn(
      "Jupyter server was expected to be reachable at ${uri.host}:${uri.port}, but the IDE didn't manage to connect in $timeout",
      exception,
    )
  }
}

// Milliseconds left until the mark, or null once it has passed
private fun TimeMark.timeRemainsMillis(): Int? = (elapsedNow())
  .takeIf { it.isNegative() }?.absoluteValue
  ?.inWholeMilliseconds?.toInt()
