// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.diagnostic

/** An exception that carries texts for its error report. */
open class RuntimeExceptionWithAttachments : RuntimeException {
  val attachments: Array<out Attachment>

  constructor(message: String?, vararg attachments: Attachment) : super(message) {
    this.attachments = attachments
  }

  constructor(message: String?, cause: Throwable?, vararg attachments: Attachment) : super(message, cause) {
    this.attachments = attachments
  }

  /** A message with the text it is about as its one attachment. */
  constructor(message: String?, details: String?) : super(message) {
    this.attachments = arrayOf(Attachment("details.txt", details ?: ""))
  }
}
