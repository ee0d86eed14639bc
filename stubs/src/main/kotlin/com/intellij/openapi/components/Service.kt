// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

/** Marks a class whose single instance the application or the project makes on first use. */
@Target(AnnotationTarget.CLASS)
annotation class Service(vararg val value: Level = []) {
  enum class Level { APP, PROJECT }
}
