// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

/** An absolute path on a target machine, as its text. */
data class FullPathOnTarget(val path: String)
