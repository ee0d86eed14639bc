// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** Marks text that needs no translation. */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.LOCAL_VARIABLE, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.TYPE)
annotation class NlsSafe
