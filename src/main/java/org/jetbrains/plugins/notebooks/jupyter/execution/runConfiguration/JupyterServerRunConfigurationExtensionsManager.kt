/*
 * Application service that passes Jupyter server run configuration events to the extensions
 * registered under EP_NAME. Each public method hands the same arguments to every extension that
 * processEnabledExtensions from the base manager selects for the given configuration and runner
 * settings. Extensions can supply a custom target environment request, adjust a request before it
 * is used, react once the environment exists, and patch the targeted command line. Only the
 * request creation step collects results, and it settles on a single request even when several
 * extensions answer.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.execution.configuration.RunConfigurationExtensionBase
import com.intellij.execution.configuration.RunConfigurationExtensionsManager
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetProgressIndicator
import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.util.containers.addIfNotNull

@Service
class JupyterServerRunConfigurationExtensionsManager : RunConfigurationExtensionsManager<JupyterServerRunConfiguration, JupyterServerRunConfigurationExtensionsManager.Extension>(EP_NAME) {
  /**
   * Base type that extensions implement; the four abstract hooks are the target-aware counterparts
   * of the inherited command line patching.
   */
  abstract class Extension : RunConfigurationExtensionBase<JupyterServerRunConfiguration>() {
    abstract fun patchCommandLine(
        configuration: JupyterServerRunConfiguration,
        runnerSettings: RunnerSettings?,
        targetEnvironment: TargetEnvironment,
        cmdLine: TargetedCommandLineBuilder,
        runnerId: String,
    )

    /**
     * Returning null leaves the choice to other extensions or to the local default.
     */
    abstract fun createTargetEnvironmentRequest(configuration: JupyterServerRunConfiguration): TargetEnvironmentRequest?

    abstract fun prepareTargetEnvironmentRequest(
        configuration: JupyterServerRunConfiguration,
        request: TargetEnvironmentRequest,
        targetProgressIndicator: TargetProgressIndicator,
    )

    /**
     * Unlike the other hooks, this one receives no configuration, only the created environment and
     * its progress indicator.
     */
    abstract fun handleCreatedTargetEnvironment(
        targetEnvironment: TargetEnvironment,
        targetProgressIndicator: TargetProgressIndicator,
    )

    // The plain command line variant is not target-aware; extensions must use the TargetedCommandLineBuilder overload.
    // Calling this one only logs an error.
    protected final override fun patchCommandLine(
        configuration: JupyterServerRunConfiguration,
        runnerSettings: RunnerSettings?,
        cmdLine: GeneralCommandLine,
        runnerId: String,
    ): Unit = thisLogger().error("This function is not aware of Run Targets and is not supposed to be called")
  }

  /**
   * Every enabled extension gets the same builder, so the changes add up in the order the
   * extensions are processed.
   */
  fun patchCommandLine(
      configuration: JupyterServerRunConfiguration,
      runnerSettings: RunnerSettings?,
      targetEnvironment: TargetEnvironment,
      cmdLine: TargetedCommandLineBuilder,
      runnerId: String,
  ) = processEnabledExtensions(configuration, runnerSettings) {
    it.patchCommandLine(configuration, runnerSettings, targetEnvironment, cmdLine, runnerId)
  }

  /**
   * Each enabled extension may change the shared request in place; nothing is returned.
   */
  fun prepareTargetEnvironmentRequest(
      configuration: JupyterServerRunConfiguration,
      runnerSettings: RunnerSettings?,
      request: TargetEnvironmentRequest,
      targetProgressIndicator: TargetProgressIndicator,
  ) = processEnabledExtensions(configuration, runnerSettings) {
    it.prepareTargetEnvironmentRequest(configuration, request, targetProgressIndicator)
  }

  /**
   * The configuration and runner settings only decide which extensions run; the hook itself
   * receives just the environment and the progress indicator.
   */
  fun handleCreatedTargetEnvironment(
      configuration: JupyterServerRunConfiguration,
      runnerSettings: RunnerSettings?,
      targetEnvironment: TargetEnvironment,
      targetProgressIndicator: TargetProgressIndicator,
  ) = processEnabledExtensions(configuration, runnerSettings) {
    it.handleCreatedTargetEnvironment(targetEnvironment, targetProgressIndicator)
  }

  /**
   * Picks one request from the extensions' answers: with none it falls back to a local request,
   * with one it returns that one, and with two it logs an error and uses the first.
   */
  fun createCustomTargetEnvironmentRequest(
      configuration: JupyterServerRunConfiguration,
      runnerSettings: RunnerSettings?,
  ): TargetEnvironmentRequest {
    // Nulls are dropped when adding, so an extension that returns null does not count towards the
    // size check below.
    val requests = mutableListOf<TargetEnvironmentRequest>()
    processEnabledExtensions(configuration, runnerSettings) {
      requests.addIfNotNull(it.createTargetEnvironmentRequest(configuration))
    }
    return when (requests.size) {
      0 -> LocalTargetEnvironmentRequest()
      1 -> requests.first()
      else -> {
        thisLogger().error("Extensions returned more than one target environment request: [${requests.joinToString()}]")
        requests.first()
      }
    }
  }

  companion object {
    @JvmStatic
    val EP_NAME: ExtensionPointName<Extension> = ExtensionPointName.create("org.jetbrains.plugins.notebooks.jupyter.execution.jupyterServerRunConfigurationExtension")

    /**
     * Looks up the application-level instance of this service.
     */
    @JvmStatic
    fun instance(): JupyterServerRunConfigurationExtensionsManager = service()
  }
}
