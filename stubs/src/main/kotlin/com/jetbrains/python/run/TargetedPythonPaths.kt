// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.run

import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentRequest
import java.util.function.Function

/** The PYTHONPATH of a Python process on a target. */
object TargetedPythonPaths {
  /** Puts the paths, joined by the target's separator, into PYTHONPATH. */
  @JvmStatic
  fun initPythonPath(envs: MutableMap<String, Function<TargetEnvironment, String>>, passParentEnvs: Boolean,
                     pythonPathList: MutableCollection<Function<TargetEnvironment, String>>,
                     targetEnvironmentRequest: TargetEnvironmentRequest, isDebug: Boolean) {
    if (pythonPathList.isEmpty()) return
    val paths = pythonPathList.toList()
    // Local separator; the IDE uses the target's.
    envs["PYTHONPATH"] = Function { target -> paths.joinToString(java.io.File.pathSeparator) { it.apply(target) } }
  }
}
