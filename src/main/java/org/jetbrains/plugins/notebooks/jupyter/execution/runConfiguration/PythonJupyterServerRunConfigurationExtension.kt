/*
 * Adapts a Jupyter server run configuration to a Python SDK, which is chosen by name or taken from
 * the module or project when none is named. The first hook builds a target environment request
 * from the SDK's target data, and falls back to a local request. The second hook parses the server
 * port from the user's arguments and adds a port binding for it. Once the environment exists, the
 * command line is rewritten to run the SDK interpreter as "python -m jupyter" with the SDK's
 * Python path, virtualenv and conda environment variables.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetProgressIndicator
import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest
import com.intellij.execution.target.value.constant
import com.intellij.execution.target.value.TargetValue
import com.intellij.execution.util.ProgramParametersConfigurator
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.util.text.nullize
import com.jetbrains.python.remote.PyRemoteSdkAdditionalData
import com.jetbrains.python.run.TargetedPythonPaths
import com.jetbrains.python.sdk.PythonSdkType
import com.jetbrains.python.sdk.configureBuilderToRunPythonOnTarget
import com.jetbrains.python.sdk.flavors.conda.fixCondaPathEnvIfNeeded
import com.jetbrains.python.sdk.pythonSdk
import com.jetbrains.python.sdk.targetAdditionalData
import com.jetbrains.python.target.PyTargetAwareAdditionalData
import com.jetbrains.python.target.PyTargetAwareAdditionalData.Companion.pathsAddedByUser

import java.util.function.Function

class PythonJupyterServerRunConfigurationExtension : JupyterServerRunConfigurationExtensionsManager.Extension() {
  /**
   * Every Jupyter server configuration gets this extension, whatever its settings or runner.
   */
  override fun isApplicableFor(configuration: JupyterServerRunConfiguration): Boolean = true

  override fun isEnabledFor(applicableConfiguration: JupyterServerRunConfiguration,
                            runnerSettings: RunnerSettings?): Boolean = true

  private fun getSdk(configuration: JupyterServerRunConfiguration): Sdk? {
    // The options must be the Python variant; any other options class makes this cast throw
    // ClassCastException.
    val options = configuration.jupyterOptions as PythonJupyterServerRunConfigurationOptions
    if (!options.useSdk) {
      return null
    }
    // An empty SDK name counts as unset, so the lookup falls back to the module SDK and then the
    // project SDK.
    val sdkName = options.sdkName.nullize()
    return if (sdkName != null) {
      ProjectJdkTable.getInstance().findJdk(sdkName, PythonSdkType.getInstance().name)
      ?: TODO("No sdk $sdkName")
    } else {
      configuration.configurationModule.module?.pythonSdk
      ?: configuration.configurationModule.module?.project?.pythonSdk
      ?: TODO("No module sdk")
    }
  }

  override fun createTargetEnvironmentRequest(configuration: JupyterServerRunConfiguration): TargetEnvironmentRequest? {
    // With no SDK in use, returning null leaves the choice of environment to the caller.
    val sdk = getSdk(configuration) ?: return null

    val data = sdk.sdkAdditionalData
    return if (data is PyTargetAwareAdditionalData) {
      // A target-aware SDK that has no target configuration still runs locally.
      data.targetEnvironmentConfiguration?.createEnvironmentRequest(configuration.project)
      ?: LocalTargetEnvironmentRequest()
    } else if (data is PyRemoteSdkAdditionalData) {
      TODO(data.toString())
    } else {
      LocalTargetEnvironmentRequest()
    }
  }

  override fun prepareTargetEnvironmentRequest(configuration: JupyterServerRunConfiguration,
                                               request: TargetEnvironmentRequest,
                                               targetProgressIndicator: TargetProgressIndicator) {

    // A missing argument string parses as no arguments, so the port falls back to 8888.
    val cmdOptionValue = configuration.jupyterOptions.commandLineArguments ?: ""
    val cmdOptions = ProgramParametersConfigurator.expandMacrosAndParseParameters(cmdOptionValue)
    // Port is taken from "--port=N" or "--port N" (same for --NotebookApp.port), defaulting to 8888
    val port = run {
      val portKeys = listOf("--port", "--NotebookApp.port")
      val iter = cmdOptions.iterator()
      while (iter.hasNext()) {
        val arg = iter.next()
        for (key in portKeys) {
          if (arg.startsWith(key)) {
            // Worked example: for "--port=9000" the key length is 6 and arg[6] is '=', so
            // substring(7) gives 9000. For "--port 9000" the next token is consumed instead. The
            // first matching argument decides the result, so "--port=abc" yields null and then
            // 8888.
            return@run if (arg.length > key.length + 1 && arg[key.length] == '=') {
              val s = arg.substring(key.length + 1)
              s.toIntOrNull()
            }
            else if (iter.hasNext()) {
              iter.next().toIntOrNull()
            }
            else {
              null
            }
          }
        }
      }
      null
    } ?: 8888
    // Only the target-side port is given here; the first argument, the local port, is left null.
    val binding = TargetEnvironment.TargetPortBinding(null, port)
    request.targetPortBindings += binding
  }

  override fun handleCreatedTargetEnvironment(targetEnvironment: TargetEnvironment,
                                              targetProgressIndicator: TargetProgressIndicator) {}

  override fun patchCommandLine(configuration: JupyterServerRunConfiguration,
                                runnerSettings: RunnerSettings?,
                                targetEnvironment: TargetEnvironment,
                                cmdLine: TargetedCommandLineBuilder,
                                runnerId: String) {

    // Without an SDK the command line is left exactly as it was built.
    val sdk = getSdk(configuration) ?: return
    val homePath = sdk.homePath ?: TODO("No sdk home path")

    val data = sdk.sdkAdditionalData
    // This branch takes target-aware SDK data, and also any data that is not legacy remote data,
    // including null.
    if (data is PyTargetAwareAdditionalData || data !is PyRemoteSdkAdditionalData) {
      val homePathValue = TargetValue.fixed(homePath)
      cmdLine.setExePath(homePathValue)

      // Inserting at index 0 puts "-m jupyter" ahead of the user's arguments, so the interpreter
      // runs the jupyter module with them.
      cmdLine.addFixedParametersAt(0, listOf("-m", "jupyter"))

      val envs = mutableMapOf<String, Function<TargetEnvironment, String>>()

      sdk.configureBuilderToRunPythonOnTarget(cmdLine)
      val userPathList = sdk.targetAdditionalData?.pathsAddedByUser?.map { it.value }?.map { constant(it) }
        ?.toMutableList() ?: mutableListOf()
      // initPythonPath fills envs with functions of the target environment, which is why each
      // value is resolved against the created environment below.
      TargetedPythonPaths.initPythonPath(envs, true, userPathList, targetEnvironment.request, false)
      envs.forEach { (name, value) ->
        val valueForEnv = value.apply(targetEnvironment)
        cmdLine.addEnvironmentVariable(name, valueForEnv);
      }

      val virtualEnvVars = mutableMapOf<String, String>()
      // The virtualenv variables are gathered into a plain map first and then copied onto the
      // command line.
      PythonSdkType.patchEnvironmentVariablesForVirtualenv(virtualEnvVars, sdk)
      virtualEnvVars.forEach { (name, value) -> cmdLine.addEnvironmentVariable(name, value) }

      cmdLine.fixCondaPathEnvIfNeeded(sdk)
    } else {
      TODO()
    }
  }
}
