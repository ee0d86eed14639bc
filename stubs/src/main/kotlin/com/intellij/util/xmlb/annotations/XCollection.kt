// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.xmlb.annotations

/** Stores a collection field of a settings bean as XML elements. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class XCollection(val propertyElementName: String = "")
