// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** Marks texts by where the user sees them. */
object NlsContexts {
  @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
  annotation class NotificationTitle

  @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
  annotation class NotificationContent
}
