// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** Marks texts of actions. */
object NlsActions {
  @Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
  annotation class ActionText
}
