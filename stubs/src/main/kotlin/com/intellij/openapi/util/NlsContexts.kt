// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** Marks texts by where the UI shows them. */
object NlsContexts {
  @Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FIELD)
  annotation class DialogMessage

  @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
  annotation class NotificationTitle

  @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
  annotation class NotificationContent

  @Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
  annotation class ColumnName

  @Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
  annotation class TabTitle

  @Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
  annotation class DialogTitle

  @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
  annotation class StatusText

  @Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
  annotation class Label
}
