// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

/** Something that can be run: a run configuration. */
interface RunProfile {
  fun getName(): String
}
