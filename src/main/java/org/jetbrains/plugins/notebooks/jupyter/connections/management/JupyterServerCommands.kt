/*
 * Builds target-aware command lines that run `python -m jupyter` to start a notebook server or to
 * list running ones, and returns them together with the prepared target environment. The public
 * entry points resolve the SDK, port, subcommand, parameters and environment variables, then all
 * call jupyterTargetedCommandLine. That function builds a PythonModuleExecution whose parameters
 * are lazy functions of the target environment, wraps them with mergeContradictoryParameters,
 * prepares the environment, and drops every parameter that evaluates to REMOVED_PARAMETER_MARKER.
 * Parameter collisions are decided by colliding groups, so a later occurrence of a parameter or of
 * one of its synonyms replaces earlier ones.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.execution.process.CapturingProcessHandler
import com.intellij.execution.target.PersistentTargetEnvironmentConfiguration
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.TargetProgressIndicatorAdapter
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest
import com.intellij.execution.target.value.constant
import com.intellij.execution.target.value.getTargetEnvironmentValueForLocalPath
import com.intellij.execution.target.value.targetPath
import com.intellij.execution.util.ProgramParametersConfigurator
import com.intellij.execution.wsl.target.WslTargetEnvironmentConfiguration
import com.intellij.execution.wsl.target.WslTargetEnvironmentRequest
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
import com.intellij.openapi.util.SystemInfo
import com.intellij.util.containers.addIfNotNull
import com.jetbrains.python.run.PythonCommandLineState
import com.jetbrains.python.run.PythonModuleExecution
import com.jetbrains.python.run.PythonScripts
import com.jetbrains.python.sdk.configureBuilderToRunPythonOnTarget
import com.jetbrains.python.sdk.pythonSdk
import com.jetbrains.python.sdk.PythonSdkType
import com.jetbrains.python.sdk.PythonSdkUtil
import com.jetbrains.python.target.PyTargetAwareAdditionalData
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Function
import kotlin.math.abs
import org.intellij.lang.annotations.Language
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.plugins.notebooks.jupyter.connections.ClassicManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ExtendedManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration
import org.jetbrains.plugins.notebooks.jupyter.connections.LegacyManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.pluginBasedApi.JupyterLabPlugin

/**
 * The logger is keyed to JupyterCommand, not to this file's functions.
 */
private val LOG = Logger.getInstance(JupyterCommand::class.java)

/**
 * Binding to port 0 on the loopback address makes the OS pick a free port, which the script prints
 * before closing the socket; obtainRandomRemotePort runs it on the target and parses stdout.
 */
@Language("Python")
private const val FREE_PORT_PYTHON_SNIPPET = """
import socket
s = socket.socket(socket.AF_INET)
s.bind(('127.0.0.1', 0))
_, listen_port = s.getsockname()
s.close()
print(listen_port)
"""

// Marks a parameter that has been overridden by a later colliding one.
private const val REMOVED_PARAMETER_MARKER = "\\xdc'S>\\x02\\x03%\\x14\\xee\\xc0\\xa1`\\xcb\\r\\xf0\\x95"

/**
 * Yields a configuration only when the SDK's additional data is target-aware and its target is
 * WSL; otherwise null.
 */
private fun getWslTargetConfiguration(sdk: Sdk): WslTargetEnvironmentConfiguration? {
  return (sdk.sdkAdditionalData as? PyTargetAwareAdditionalData)
    ?.targetEnvironmentConfiguration as? WslTargetEnvironmentConfiguration
}

/**
 *
 * Prepares to create a new Jupyter PyCharm run configuration command line
 */
fun createJupyterStartCommandLine(
  request: TargetEnvironmentRequest,
  progressIndicator: ProgressIndicator,
  managedServerConfiguration: JupyterManagedServerConfiguration,
  settings: ClassicManagedServerJupyterModuleConnectionSettings?,
): Pair<TargetEnvironment, TargetedCommandLine> {
  // The module is the only one passed down, so only this entry point gets the PYTHONPATH extension
  // done in jupyterTargetedCommandLine.
  val module = managedServerConfiguration.module
  PythonScripts.ensureProjectSdkAndModuleDirsAreOnTarget(request, module.project, module)
  val params = ArrayList<String>()

  // Added first so that a log-level parameter supplied later in the settings collides with it
  // (group 1 vs -1) and replaces it during merging.
  if (LOG.isDebugEnabled) {
    params.add("--debug")
  }

  // The value picked here becomes the first argument after `-m jupyter`, and "notebook" is used
  // when nothing else is given.
  val jupyterModuleArgument = when (settings) {
    is LegacyManagedServerJupyterModuleConnectionSettings -> {
      params.addAll(settings.commandLineParameters())
      "notebook"
    }
    is ExtendedManagedServerJupyterModuleConnectionSettings -> {
      val argv = ProgramParametersConfigurator.expandMacrosAndParseParameters(settings.argv)
      params.addAll(argv)
      // The first non-dash entry is taken as the Jupyter subcommand and removed from the
      // parameters; e.g. argv "lab --port=8888" gives the subcommand "lab" and params
      // ["--port=8888"].
      val commandIdx = params.indexOfFirst { !it.startsWith("-") }
      if (commandIdx != -1) {
        val command = params[commandIdx]
        params.removeAt(commandIdx)
        command
      }
      else {
        "notebook"
      }
    }
    null -> "notebook"
  }

  val workingDirectory = managedServerConfiguration.workingDirectory
  val sdk: Sdk? = when (settings) {
    is ExtendedManagedServerJupyterModuleConnectionSettings -> when {
      // An empty SDK name falls back to the module SDK, then to the project SDK; a non-empty name
      // that cannot be found throws IllegalStateException through error().
      settings.sdkName.isEmpty() -> module.pythonSdk ?: module.project.pythonSdk
      else -> PythonSdkUtil.findSdkByKey(settings.sdkName)
              ?: error("Invalid Python SDK ${settings.sdkName}")
    }
    is LegacyManagedServerJupyterModuleConnectionSettings -> (settings.sdkHomePath?.takeIf { it.isNotEmpty() }?.let {
      // A non-empty home path yields an ad-hoc SDK object pointing at that path instead of a
      // configured SDK.
      ProjectJdkImpl("Temporary Python SDK for $it", PythonSdkType.getInstance()).apply {
        homePath = it
      }
    } ?: module.pythonSdk ?: module.project.pythonSdk)
    null -> module.pythonSdk ?: module.project.pythonSdk
  }

  // For extended settings the port is read back from the parameters, honouring synonyms such as
  // --NotebookApp.port; a non-numeric value gives null.
  val port = when (settings) {
    is ExtendedManagedServerJupyterModuleConnectionSettings ->
      searchCmdArgValue(params, "--port")?.toIntOrNull()
    is LegacyManagedServerJupyterModuleConnectionSettings -> settings.port
    null -> null
  }

  val environmentVariables: Map<String, String> = when (settings) {
    is ExtendedManagedServerJupyterModuleConnectionSettings -> settings.environmentVariables
    is LegacyManagedServerJupyterModuleConnectionSettings -> emptyMap()
    null -> emptyMap()
  }

  return jupyterTargetedCommandLine(request, progressIndicator, sdk, workingDirectory, JupyterCommand.Start(port), params,
                                    jupyterModuleArgument, environmentVariables, module)

}

fun jupyterListTargetedCommandLine(
  request: TargetEnvironmentRequest,
  progressIndicator: ProgressIndicator,
  sdk: Sdk,
  jupyterModuleArgument: String,
): Pair<TargetEnvironment, TargetedCommandLine> {
  // Listing needs no working directory, port or extra parameters.
  return jupyterTargetedCommandLine(request, progressIndicator, sdk, null, JupyterCommand.List, jupyterModuleArgument = jupyterModuleArgument)
}

/**
 *
 * Prepares to create a new Jupyter PyCharm run configuration command line
 *
 * @param workDirectory working directory of the configuration
 * @param jupyterModuleArgument first argument of the `python -m jupyter` command line
 */
fun jupyterStartTargetedCommandLine(
  request: TargetEnvironmentRequest,
  progressIndicator: ProgressIndicator,
  sdk: Sdk,
  workDirectory: String?,
  port: Int? = null,
  commandParameters: List<String> = emptyList(),
  jupyterModuleArgument: String = "notebook",
  additionalEnv: Map<String, String> = emptyMap()): Pair<TargetEnvironment, TargetedCommandLine> {
  // No module is passed, so PYTHONPATH is not extended for command lines built here.
  return jupyterTargetedCommandLine(request, progressIndicator, sdk, workDirectory, JupyterCommand.Start(port), commandParameters,
                                    jupyterModuleArgument, additionalEnv)
}

private fun jupyterTargetedCommandLine(
  request: TargetEnvironmentRequest,
  progressIndicator: ProgressIndicator,
  sdk: Sdk?,
  workDirectory: String?,
  command: JupyterCommand,
  commandParameters: List<String> = emptyList(),
  jupyterModuleArgument: String = "notebook",
  additionalEnv: Map<String, String> = emptyMap(),
  module: Module? = null,
): Pair<TargetEnvironment, TargetedCommandLine> {
  // A failure to install the plugin is logged at info level and does not stop the command line
  // from being built.
  val error = JupyterLabPlugin.installJupyterPlugin(request).exceptionOrNull()
  if (error != null) {
    LOG.info("No jupyter plugin installed due to exception")
    LOG.info(error)
  }

  val commandLine = PythonModuleExecution().apply {
    // The local working directory is mapped to a target value so that it resolves correctly on
    // remote targets.
    workingDir = workDirectory?.let { Path.of(it) }?.let {
      getTargetEnvironmentValueForLocalPath(it)
    }
    moduleName = "jupyter"
    parameters += constant(jupyterModuleArgument)
    // When a working directory is set, a parameter derived from it through that function is
    // appended right after the subcommand.
    parameters.addIfNotNull(workingDir?.andThen(JupyterServerCommandsJupyterTargetedCommandLinePythonModuleExecutionClosure1x3))

    when (command) {
      JupyterCommand.List -> {
        parameters += constant("list")
      }
      is JupyterCommand.Start -> {
        parameters += constant("--no-browser")

        // On a non-local target with no explicit port, a free port is probed on the target and
        // passed as --port; local runs keep the given port, which may be null.
        val port: Int? = when {
          request !is LocalTargetEnvironmentRequest && command.port == null -> {
            val port = obtainRandomRemotePort(request, sdk, progressIndicator)
            parameters += constant("--port=$port")
            port
          }
          else -> command.port
        }

        if (port != null) {
          // Any known port gets a target port binding so the environment can expose it.
          request.targetPortBindings += TargetEnvironment.TargetPortBinding(null, port)
          if (request !is LocalTargetEnvironmentRequest) {
            // Remote servers get port retries disabled so that they cannot move to a port other
            // than the bound one.
            parameters += constant("--NotebookApp.port_retries=0")
          }
        }
      }
    }

    if (request is WslTargetEnvironmentRequest && sdk != null) {
      // For WSL SDKs the server is told to listen on the distribution's IP address, when it can be
      // resolved.
      getWslTargetConfiguration(sdk)?.distribution?.wslIpAddress?.hostAddress?.let { wslIp ->
        parameters.add(constant("--ip=$wslIp"))
      }
    }

    // Caller parameters go after the generated ones, so in merging they override generated ones
    // that collide with them.
    parameters += commandParameters.map(::constant)

    // Avoid command lines with duplicating, yet conflicting parameters.
    val newParameters = mergeContradictoryParameters(parameters.toList())
    // The list is replaced by the merged wrappers, which are still lazy and are only evaluated
    // once the environment exists.
    parameters.clear()
    parameters += newParameters

    // Explicitly request 'utf-8' encoding for the Jupyter process.
    envs["LC_ALL"] = constant("en_US.UTF-8")
    envs["LANG"] = constant("en_US.UTF-8")
    // Clear the LANGUAGE variable so that it does not override 'LC_ALL'.
    envs["LANGUAGE"] = constant("")

    // Applied after the locale variables, so callers can override LC_ALL, LANG or LANGUAGE.
    for ((k, v) in additionalEnv) {
      envs[k] = constant(v)
    }

    if (module != null && sdk != null) {
      // Entries that fail to parse as paths are logged and skipped; the rest are mapped to target
      // paths.
      val pathsToBeAdded = PythonCommandLineState.collectPythonPath(
        module,
        sdk.homePath,
        true,
        true,
        false,
      ).mapNotNull {
        try {
          Path.of(it)
        }
        catch (err: Exception) {
          LOG.warn("Invalid path `$it`", err)
          null
        }
      }.map {
        targetPath(it)
      }

      // Any PYTHONPATH already set in envs is kept ahead of the collected paths, joined with the
      // target platform's separator.
      envs["PYTHONPATH"] = PythonScripts.joinToPathValue(
        listOfNotNull(envs["PYTHONPATH"]) + pathsToBeAdded,
        request.targetPlatform,
      )
    }
    // Only local runs get PATH rewritten; on Windows the variable is written as "Path".
    if (request is LocalTargetEnvironmentRequest && sdk != null) {
      sdk.homePath?.let { prioritizedPath(jupyterModuleArgument, it) }?.let { newPath ->
        envs[if (SystemInfo.isWindows) "Path" else "PATH"] = constant(newPath)
      }
    }
  }

  // Parameters can only be evaluated once the environment is prepared, so the marker filtering has
  // to come after this call.
  val environment = request.prepareEnvironment(TargetProgressIndicatorAdapter(progressIndicator))
  // Parameters overridden by later colliding ones are left out of the command line.
  commandLine.parameters.removeIf { it.apply(environment) == REMOVED_PARAMETER_MARKER }
  val targetedCommandLine = PythonScripts.buildTargetedCommandLine(commandLine, environment, sdk, emptyList(), false)
  return environment to targetedCommandLine
}

/** Extracts the value of the last [arg] command line argument or of a colliding one. */
@VisibleForTesting
internal fun searchCmdArgValue(parameters: List<String>, arg: String): String? {
  // For known synonyms the last parameter of the same group wins; e.g. ["--port", "8888",
  // "--NotebookApp.port=9000"] with "--port" picks index 2 and returns "9000".
  val collisionGroup = getJupyterNotebookCollidingGroup(arg)
  val paramIdx = when {
    collisionGroup != null -> parameters.indexOfLast { getJupyterNotebookCollidingGroup(it) == collisionGroup }
    else -> parameters.indexOfLast { it == arg }
  }
  return when {
    // A value is taken after '=' or from the following entry; a trailing flag without a value
    // gives null.
    paramIdx < 0 -> null
    '=' in parameters[paramIdx] -> parameters[paramIdx].substringAfter('=')
    paramIdx + 1 < parameters.size -> parameters[paramIdx + 1]
    else -> null
  }
}

/**
 * Takes suspected Jupyter command line parameters (for the Jupyter Notebook server)
 * and prunes repeated parameters leaving only the last occurrence of a parameter
 * following last occurrence of its synonyms, if any.
 */
@VisibleForTesting
internal fun mergeContradictoryParameters(
  suspectedParameterFns: List<Function<TargetEnvironment, String>>
): List<Function<TargetEnvironment, String>> {
  // Holds the merged result shared by every wrapper, so merging runs only once, for the first
  // environment it is applied to.
  val resolvedParameterFnsRef = AtomicReference<MutableList<String>?>(null)

  return suspectedParameterFns.indices.map { index ->
    object : Function<TargetEnvironment, String> {
      override fun apply(targetEnvironment: TargetEnvironment): String {
        val visitedParameters = ArrayList<String>()
        // compareAndExchange returns null only for the first caller, which installs its empty list
        // and fills it via sanitizeParameters; later callers get the stored list back.
        val resolvedParameters = resolvedParameterFnsRef.compareAndExchange(null, visitedParameters)
                                 ?: sanitizeParameters(targetEnvironment, suspectedParameterFns, visitedParameters)
        // Each wrapper returns the merged value at its own position, so the count and order of
        // parameters stay unchanged and removed entries show up as the marker.
        return resolvedParameters[index]
      }

      override fun toString(): String {
        return "[mergeContradictoryParameters] ${suspectedParameterFns[index]}"
      }
    }
  }
}

private fun sanitizeParameters(
  targetEnvironment: TargetEnvironment,
  suspectedParameterFns: List<Function<TargetEnvironment, String>>,
  visitedParameters: MutableList<String>,
): List<String> {
  // Every new parameter marks all earlier parameters that collide with it as removed, then is
  // appended itself, so the last occurrence wins.
  for (newParameterFn in suspectedParameterFns) {
    val newParam = newParameterFn.apply(targetEnvironment)
    if (newParam != REMOVED_PARAMETER_MARKER) {
      for ((visitedParamIdx, visitedParam) in visitedParameters.withIndex()) {
        if (visitedParam == REMOVED_PARAMETER_MARKER) {
          continue
        }
        // The sign comes from the earlier parameter; e.g. "--port", "8888", "--port=9999" marks
        // both "--port" and "8888" removed because group 5 is positive and "--port" has no '='.
        val visitedParamGroup = argumentsCollisionGroup(visitedParam, newParam)
        if (visitedParamGroup == 0) {
          continue
        }
        visitedParameters[visitedParamIdx] = REMOVED_PARAMETER_MARKER
        // If the parameter is represented by two entries in the command line (i.e. there is no explicit '=' in the argument)
        // also remove its argument.
        if (visitedParamGroup > 0 && '=' !in visitedParam && visitedParamIdx + 1 < visitedParameters.size) {
          visitedParameters[visitedParamIdx + 1] = REMOVED_PARAMETER_MARKER
        }
      }
    }
    visitedParameters.add(newParam)
  }
  return visitedParameters
}

private fun argumentsCollisionGroup(leftArg: String, rightArg: String): Int {
  // Parameters outside any group never collide.
  val leftGroup = getJupyterNotebookCollidingGroup(leftArg) ?: return 0
  val rightGroup = getJupyterNotebookCollidingGroup(rightArg) ?: return 0
  return when {
    // Arguments that evaluate to the same absolute value collide.
    abs(leftGroup) == abs(rightGroup) -> leftGroup
    else -> 0
  }
}

/**
 * Groups 1 and -1 share one absolute value, so --debug and the log-level options override one
 * another.
 */
private fun getJupyterNotebookCollidingGroup(arg: String): Int? {
  return when {
    arg.isCmdArgWithPrefix("--NotebookApp.log_level") -> 1
    arg.isCmdArgWithPrefix("--log-level") -> 1
    // Negative groups refer to arguments that take no separate value.
    arg.isCmdArgWithPrefix("--debug") -> -1
    arg.isCmdArgWithPrefix("--KernelApp.log-level") -> 2
    arg.isCmdArgWithPrefix("--notebook-dir") -> 3
    arg.isCmdArgWithPrefix("--no-browser") -> -4
    arg.isCmdArgWithPrefix("--port") -> 5
    arg.isCmdArgWithPrefix("--NotebookApp.port") -> 5
    arg.isCmdArgWithPrefix("--ip") -> 6
    arg.isCmdArgWithPrefix("--NotebookApp.ip") -> 6
    else -> null
  }
}

private fun String.isCmdArgWithPrefix(prefix: String): Boolean {
  // Matches the bare option or the option followed by '='; e.g. "--port=1" and "--port" match but
  // "--portx" does not.
  return startsWith(prefix) && (length == prefix.length || this[prefix.length] == '=')
}

private fun obtainRandomRemotePort(request: TargetEnvironmentRequest, sdk: Sdk?, progressIndicator: ProgressIndicator): Int {
  // Only requests with a persistent configuration are probed for a free port.
  if (request.configuration !is PersistentTargetEnvironmentConfiguration) {
    // Without a persistent configuration no probe is run and this fixed port is returned.
    return 32001
  }
  // A copy of the request is probed, so the original request's bindings and volumes are left
  // untouched.
  val freshRequest = request.duplicate().apply {
    localPortBindings.clear()
    targetPortBindings.clear()
    // Volumes are not needed for probing the port.
    downloadVolumes.clear()
    uploadVolumes.clear()
  }
  val environment = freshRequest.prepareEnvironment(TargetProgressIndicatorAdapter(progressIndicator))
  val commandLineBuilder = TargetedCommandLineBuilder(freshRequest)
  try {
    sdk?.configureBuilderToRunPythonOnTarget(commandLineBuilder)
    commandLineBuilder.addParameter("-c")
    commandLineBuilder.addParameter(FREE_PORT_PYTHON_SNIPPET)
    val commandLine = commandLineBuilder.build()
    val process = environment.createProcess(commandLine, progressIndicator)
    // The probe is allowed up to 5000 ms.
    val output = CapturingProcessHandler(process, null, commandLine.toString()).runProcess(5000, true)
    // A non-zero exit code or non-numeric output gives no port, which is logged with stdout and
    // stderr attached before the fixed fallback is returned.
    val port = when (output.exitCode) {
      0 -> output.stdout.trim().toIntOrNull()
      else -> null
    }
    if (port != null) {
      return port
    }
    LOG.error("Failed to get a free remote port for listening on ${request.configuration} using $sdk, exit code ${output.exitCode}",
              Attachment("stdout.txt", output.stdout),
              Attachment("stderr.txt", output.stderr))
    return 32001
  }
  finally {
    // The probing environment is shut down whether or not a port was found.
    environment.shutdown()
  }
}
/**
 * Returns a PATH value with the directory holding the jupyter-<subcommand> executable moved to the
 * front, or null when no candidate directory contains it.
 */
private fun prioritizedPath(jupyterModuleArgument: String, sdkHomePath: String): String? {
  val possibleSiblingPaths = when {
    SystemInfo.isWindows -> listOf(".", "Scripts")
    else -> listOf(".", "bin", "../bin")
  }
  val exeFile = "jupyter-$jupyterModuleArgument" + when {
    SystemInfo.isWindows -> ".exe"
    else -> ""
  }
  // Candidates are resolved from the SDK home's parent; e.g. on Linux with /venv/bin/python and
  // "notebook", it tries /venv/bin, /venv/bin/bin and /venv/bin/../bin for jupyter-notebook.
  val preferredPath: Path = possibleSiblingPaths
                              .mapNotNull { Paths.get(sdkHomePath).parent?.resolve(it) }
                              .firstOrNull { PathEnvironmentVariableUtil.findInPath(exeFile, it.toString(), null) != null }
                            ?: return null
  val actualPath = PathEnvironmentVariableUtil.getPathVariableValue() ?: ""
  val pathDirs = PathEnvironmentVariableUtil.getPathDirs(actualPath)
  // Entries that point to the same directory are removed so it is listed only once; paths that
  // cannot be compared count as different.
  pathDirs.removeIf {
    try {
      Files.isSameFile(preferredPath, Paths.get(it))
    }
    catch (ignored: Throwable) {
      false
    }
  }
  pathDirs.add(0, preferredPath.toString())
  return pathDirs.joinToString(File.pathSeparator)
}
