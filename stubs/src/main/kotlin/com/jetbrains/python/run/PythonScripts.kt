// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.run

import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetPlatform
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import java.util.function.Function

/** Command lines of Python on a target. */
object PythonScripts {
  /** Makes the project's folders reachable on the target: on this machine they are. */
  @JvmStatic
  fun ensureProjectSdkAndModuleDirsAreOnTarget(request: TargetEnvironmentRequest, project: Project, vararg modules: Module) {}

  /** The interpreter of [sdk] running the module of [execution] in its working folder, with its environment. */
  @JvmStatic
  fun buildTargetedCommandLine(execution: PythonModuleExecution, targetEnvironment: TargetEnvironment, sdk: Sdk?,
                               interpreterParameters: List<String>, isUsePty: Boolean): TargetedCommandLine {
    val interpreter = checkNotNull(sdk?.homePath) { "No Python interpreter to run ${execution.moduleName}" }
    val command = listOf(interpreter) + interpreterParameters + listOf("-m", checkNotNull(execution.moduleName)) +
                  execution.parameters.map { it.apply(targetEnvironment) }
    return TargetedCommandLine(command, execution.workingDir?.apply(targetEnvironment), execution.envs.mapValues { it.value.apply(targetEnvironment) })
  }

  /** The paths joined as a path variable of the platform. */
  @JvmStatic
  fun joinToPathValue(paths: List<Function<TargetEnvironment, String>>, platform: TargetPlatform): Function<TargetEnvironment, String> =
    Function { environment -> paths.joinToString(platform.pathSeparator) { it.apply(environment) } }
}
