// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution

/** How a configuration is run (Run, Debug). */
interface Executor {
  val id: String
}
