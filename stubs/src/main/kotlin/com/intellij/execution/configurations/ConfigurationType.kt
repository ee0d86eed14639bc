// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

/** A kind of run configuration (a `configurationType` extension). */
interface ConfigurationType {
  fun getId(): String
  fun getDisplayName(): String
}
