package org.jetbrains.plugins.notebooks.jupyter.connections.http

// Formats a header pair as "name: value".
internal object JupyterHttpSessionRestUtilsUnhandledResponseErrorAttachmentsClosure2x1 : (Pair<String, String>) -> CharSequence {
  /**
   * Joins one header as "name: value" for the error attachment text.
   */
  override fun invoke(pair: Pair<String, String>): CharSequence = "${pair.first}: ${pair.second}"
}
