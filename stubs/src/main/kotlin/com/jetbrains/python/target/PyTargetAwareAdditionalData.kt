// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.target

import com.intellij.execution.target.TargetEnvironmentConfiguration

/** What an interpreter on a target keeps about that target: none is here. */
interface PyTargetAwareAdditionalData {
  val targetEnvironmentConfiguration: TargetEnvironmentConfiguration?

  companion object {
    /** The paths that the user added to the interpreter's paths, by their local file: none here. */
    val PyTargetAwareAdditionalData.pathsAddedByUser: Map<com.intellij.openapi.vfs.VirtualFile, String>
      get() = emptyMap()
  }
}
