// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff

/** A tool that hides others when it can show a request. */
interface SuppressiveDiffTool : DiffTool {
  fun getSuppressedTools(): List<Class<out DiffTool>>
}
