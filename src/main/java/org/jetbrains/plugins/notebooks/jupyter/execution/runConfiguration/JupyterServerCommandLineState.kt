/*
 * Starts a Jupyter notebook server as a run-configuration process inside an IntelliJ target
 * environment. The three target hooks at the bottom hand the run configuration and runner settings
 * to the extensions manager. startProcess builds a targeted command line from the configured
 * executable, macro-expanded arguments, environment variables and extension patches. It then adds
 * leading arguments chosen by executable name, debug log flags and the module working directory.
 * The process handler it returns carries the target environment under TARGET_ENVIRONMENT_KEY.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.execution.configurations.CommandLineState
import com.intellij.execution.process.KillableColoredProcessHandler
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentAwareRunProfileState
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetProgressIndicator
import com.intellij.execution.target.TargetProgressIndicatorAdapter
import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.execution.target.value.getTargetEnvironmentValueForLocalPath
import com.intellij.execution.target.value.TargetValue
import com.intellij.execution.util.ProgramParametersConfigurator
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.Key
import com.intellij.util.io.runClosingOnFailure
import com.jetbrains.python.sdk.basePath
import java.io.Closeable
import java.nio.file.Path

internal class JupyterServerCommandLineState(
    private val runConfiguration: JupyterServerRunConfiguration,
    private val environment: ExecutionEnvironment,
) : CommandLineState(environment), TargetEnvironmentAwareRunProfileState {
    override fun startProcess(): ProcessHandler {

        val options = runConfiguration.jupyterOptions
        val extensionsManager = JupyterServerRunConfigurationExtensionsManager.instance()

        val progressIndicator = EmptyProgressIndicator()
        // This same indicator is passed to createProcess below, so environment preparation and
        // process creation share one indicator.
        val targetEnvironment = environment.prepareTargetEnvironment(this, TargetProgressIndicatorAdapter(progressIndicator))

        // The target environment is shut down only if starting the process fails
        Closeable { targetEnvironment.shutdown() }.runClosingOnFailure {
            // Checked once the environment exists and before any command line is built; a cancellation shuts it down.
            ProgressManager.checkCanceled()

            val cmdLineBuilder = TargetedCommandLineBuilder(targetEnvironment.request)
            // A missing path becomes an empty executable, which the name match below sends to the
            // warning branch.
            cmdLineBuilder.setExePath(TargetValue.fixed(options.jupyterAbsolutePath ?: ""))

            val paramStr = options.commandLineArguments ?: ""
            // Macros are expanded and the string is split into separate parameters, which go
            // before anything else the builder adds.
            val list = ProgramParametersConfigurator.expandMacrosAndParseParameters(paramStr)
            cmdLineBuilder.addParameters(list)


            options.environmentVariables.forEach { (name, nativePath) ->
                cmdLineBuilder.addEnvironmentVariable(name, nativePath)
            }

            // Extensions patch the builder after user arguments and variables but before the
            // prefix and debug flags, so the debug check below also sees parameters that
            // extensions added.
            extensionsManager.patchCommandLine(runConfiguration, environment.runnerSettings, targetEnvironment, cmdLineBuilder, environment.runner.runnerId)

            // Arguments needed to start the notebook server, depending on which executable is configured
            val prependArguments = TargetValue.map(cmdLineBuilder.exePath) {
                // Keeps only the last path segment for either separator, lowercases it, then
                // strips ".exe"; for example "C:\Py\Python.EXE" becomes "python" and gets "-m
                // jupyter notebook".
                when (it.substringAfterLast('/').substringAfterLast('\\').lowercase().removeSuffix(".exe")) {
                    "jupyter-notebook" -> listOf()
                    "jupyter" -> listOf("notebook")
                    "python" -> listOf("-m", "jupyter", "notebook")
                    else -> {
                        // Warns with the configured path rather than the resolved one, and adds no
                        // prefix, so the user arguments run unchanged.
                        LOG.warn("Suspicious path to Jupyter: ${options.jupyterAbsolutePath ?: ""}")
                        listOf()
                    }
                }
            }

            // Three slots cover the longest prefix; each slot reads its own index and yields null
            // past the end, so "jupyter" gives "notebook", null, null, placed at index 0 ahead of
            // the user arguments.
            cmdLineBuilder.addParametersAt(0, (0..2).map { index -> TargetValue.map(prependArguments) { it.getOrNull(index) } })

            if (LOG.isDebugEnabled) {
                // Skipped if the user already passed either spelling, bare or as "key=...", for
                // example "--log-level=INFO".
                cmdLineBuilder.addParameterIfNotSpecified("--NotebookApp.log_level", "--log-level", value = "DEBUG")
                cmdLineBuilder.addParameterIfNotSpecified("--KernelApp.log_level", value = "DEBUG")
            }

            // The working directory is set only when the module and its base path exist; the local
            // path is mapped into the target environment first.
            runConfiguration.configurationModule.module?.basePath?.let { basePath ->
                cmdLineBuilder.setWorkingDirectory(getTargetEnvironmentValueForLocalPath(Path.of(basePath)).apply(targetEnvironment))
            }

            val cmdLine = cmdLineBuilder.build()

            // The handler receives the builder's files to delete on termination, together with the
            // command presentation and charset for display and decoding.
            val processHandler = KillableColoredProcessHandler.Silent(
                targetEnvironment.createProcess(cmdLine, progressIndicator),
                cmdLine.getCommandPresentation(targetEnvironment),
                cmdLine.charset,
                cmdLineBuilder.filesToDeleteOnTermination
            )
            // The environment is not shut down after a successful start, so it is attached here
            // for code that holds the handler.
            processHandler.putUserData(TARGET_ENVIRONMENT_KEY, targetEnvironment)
            return processHandler
        }
    }

    /**
     * Each of these hooks delegates to the extensions manager, passing the run configuration and
     * runner settings along.
     */
    override fun createCustomTargetEnvironmentRequest(): TargetEnvironmentRequest =
        JupyterServerRunConfigurationExtensionsManager.instance().createCustomTargetEnvironmentRequest(runConfiguration, environment.runnerSettings)

    override fun prepareTargetEnvironmentRequest(request: TargetEnvironmentRequest, targetProgressIndicator: TargetProgressIndicator) {
        JupyterServerRunConfigurationExtensionsManager.instance().prepareTargetEnvironmentRequest(runConfiguration, environment.runnerSettings, request, targetProgressIndicator)
    }

    override fun handleCreatedTargetEnvironment(targetEnvironment: TargetEnvironment, targetProgressIndicator: TargetProgressIndicator) {
        JupyterServerRunConfigurationExtensionsManager.instance().handleCreatedTargetEnvironment(runConfiguration, environment.runnerSettings, targetEnvironment, targetProgressIndicator)
    }

    companion object {
        internal val LOG = logger<JupyterServerCommandLineState>()

        /**
         * The key name is derived from this class name, which keeps it distinct from other keys.
         */
        internal val TARGET_ENVIRONMENT_KEY: Key<TargetEnvironment> = Key.create(JupyterServerCommandLineState::class.java.name + ".targetEnvironment")
    }
}
