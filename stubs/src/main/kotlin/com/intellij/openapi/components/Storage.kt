// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

@Target(AnnotationTarget.CLASS)
annotation class Storage(val value: String = "", val roamingType: RoamingType = RoamingType.DEFAULT)
