// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.diagnostic

/** A named text that goes with an error report. */
class Attachment(val path: String, val displayText: String) {
  /** Whether the report includes it. */
  var isIncluded: Boolean = true
}
