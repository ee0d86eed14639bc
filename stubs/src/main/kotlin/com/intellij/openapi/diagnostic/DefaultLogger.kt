// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.diagnostic

object DefaultLogger {
  @JvmStatic
  fun attachmentsToString(t: Throwable?): String =
    (t as? RuntimeExceptionWithAttachments)?.attachments?.joinToString("\n") { it.path + ":\n" + it.displayText }.orEmpty()
}
