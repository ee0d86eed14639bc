// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.codeInsight.mlcompletion

/** What the Python completion's ranking knows of imports: how popular each package is. The host's statistics are not here. */
object PyMlCompletionHelpers {
  val importPopularity: Map<String, Int> = emptyMap()
}
