package org.jetbrains.plugins.notebooks.jupyter.connections

import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

class JupyterLoginException(
  private val url: String,
  private val cancelled: Boolean = false,
  /** The server refused the password or token given. */
  val wrongCredentials: Boolean = false,
  /** The server asks for a login that was not given. */
  val authRequired: Boolean = false,
) : RuntimeException(
  "Authentication at $url " + (if (cancelled) "cancelled" else "failed")
) {
  constructor(location: JupyterConnectionParameters.Location, cancelled: Boolean) : this(location.uri.toASCIIString(), cancelled)

  /**
   * The plain message stays unlocalized; UI text comes from the bundle, with the cancelled and
   * failed cases under separate keys.
   */
  override fun getLocalizedMessage(): String {
    if (cancelled) return JupyterBundle.getMessage("jupyter.login.exception.cancelled", url)
    else return JupyterBundle.getMessage("jupyter.login.exception.failed", url)
  }
}
