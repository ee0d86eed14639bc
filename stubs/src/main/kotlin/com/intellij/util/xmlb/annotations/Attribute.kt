// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.xmlb.annotations

/** Stores a field of a settings bean as an XML attribute. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class Attribute(val value: String = "")
