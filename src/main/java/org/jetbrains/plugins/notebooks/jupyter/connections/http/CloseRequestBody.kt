/*
 * Closes the request's body when one is set, discarding any IOException that closing throws.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.http

import java.io.IOException

internal suspend fun HttpSession.Request.closeRequestBody() = try {
  body?.close()
}
catch (e: IOException) {
  Unit
}
