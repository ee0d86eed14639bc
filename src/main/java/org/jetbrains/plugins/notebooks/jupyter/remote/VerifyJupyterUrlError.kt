/*
 * Signals a failed Jupyter URL check with a localized message meant for display.
 */
package org.jetbrains.plugins.notebooks.jupyter.remote

import org.jetbrains.annotations.Nls

class VerifyJupyterUrlError : RuntimeException {
  constructor(@Nls message: String) : super(message)
  /**
   * A cause with a non-empty message is appended after a colon, so "Bad URL" with cause "timeout"
   * gives "Bad URL: timeout".
   */
  constructor(@Nls message: String, cause: Throwable) : super("$message${cause.message?.takeIf(String::isNotEmpty)?.let { ": $it" } ?: ""}", cause)
}
