package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import java.util.Base64

object JupyterCodeWrapper {

  fun wrapString(text: String): String {
    return wrapString(text.toByteArray(Charsets.UTF_8))
  }

  // Embeds the bytes as a base64 literal so that any text is safe to place into Python source
  fun wrapString(utf8encoded: ByteArray): String {
    val encodedString = Base64.getEncoder().encodeToString(utf8encoded)
    // Base64 output uses only letters, digits, '+', '/' and '=', so it cannot break out of the
    // single-quoted Python string.
    return "__import__('base64').b64decode('$encodedString').decode('utf-8')"
  }

  /**
   * The message is wrapped the same way, so quotes or newlines in it cannot break the generated
   * statement.
   */
  fun raisePythonException(errorMessage: String): String = "raise Exception(${wrapString(errorMessage)})"
}
