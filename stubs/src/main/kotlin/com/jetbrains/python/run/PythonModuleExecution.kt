// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.run

import com.intellij.execution.target.TargetEnvironment
import java.util.function.Function

/** What `python -m` runs: a module with its parameters, working folder and environment, each a value on the target. */
class PythonModuleExecution {
  var moduleName: String? = null
  var workingDir: Function<TargetEnvironment, String>? = null
  val parameters: MutableList<Function<TargetEnvironment, String>> = ArrayList()
  val envs: MutableMap<String, Function<TargetEnvironment, String>> = LinkedHashMap()
}
