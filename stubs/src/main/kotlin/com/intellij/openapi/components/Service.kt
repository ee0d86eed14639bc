// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

/** Marks a class that the host makes once per application or project. */
@Target(AnnotationTarget.CLASS)
annotation class Service(vararg val value: Level) {
  enum class Level { APP, PROJECT }
}
