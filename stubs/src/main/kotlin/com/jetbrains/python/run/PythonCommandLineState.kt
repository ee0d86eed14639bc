// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.run

import com.intellij.openapi.module.Module
import com.jetbrains.python.sdk.basePath

/** How Python runs a module's code. */
abstract class PythonCommandLineState {
  companion object {
    /** The folders that Python's path gets for a module: its folder, when content roots are asked for. */
    @JvmStatic
    fun collectPythonPath(module: Module, sdkHome: String?, shouldAddContentRoots: Boolean, shouldAddSourceRoots: Boolean,
                          isDebug: Boolean): Collection<String> = if (shouldAddContentRoots) listOfNotNull(module.basePath) else emptyList()
  }
}
