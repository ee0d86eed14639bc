// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** Marks a text that needs no translation. */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.LOCAL_VARIABLE)
annotation class NlsSafe
