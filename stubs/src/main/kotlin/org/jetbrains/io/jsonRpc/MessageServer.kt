// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.io.jsonRpc

/** Receives the text messages of connected clients. */
fun interface MessageServer {
  fun messageReceived(client: Client, message: CharSequence)
}
