/*
 * Finds running Jupyter servers by running a listing command for a Python SDK on that SDK's target
 * environment and parsing each output line into a server URI, a token-based auth handler and a
 * server directory. discover() runs the scheduler's function inside the scheduler's own coroutine
 * scope. That function is discoverImpl, wrapped by JupyterServerDiscovererSchedulerClosure, which
 * moves to the IO dispatcher and hands the pass to JupyterServerDiscovererDiscoverImplClosure2.
 * The pass calls getConnectionsData for each SDK and module argument. oldDiscoveredServers holds
 * the previous pass's result and is shared with that closure so it can work out which servers were
 * added and which were removed.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import com.intellij.execution.ExecutionException
import com.intellij.execution.process.CapturingProcessHandler
import com.intellij.execution.process.ProcessOutput
import com.intellij.execution.target.FullPathOnTarget
import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.util.messages.Topic
import com.jetbrains.python.sdk.targetEnvConfiguration
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.nio.charset.Charset
import java.nio.file.Path
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.JvmStatic
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.http.client.utils.URIBuilder
import org.apache.http.client.utils.URLEncodedUtils
import org.jetbrains.annotations.TestOnly
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.plugins.notebooks.ResettingPeriodicalRunner
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters.ServerPath
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler

/**
 * Topic on which the discovery pass synchronously publishes the set of added servers (discovered)
 * and the set of vanished servers (shutdown).
 */
val JUPYTER_SERVER_DISCOVERY_TOPIC = Topic("Jupyter servers discovery", JupyterServerListener::class.java)

class JupyterServerDiscoverer(internal val project: Project) {
  // Data class, so equality covers all three fields; the pass relies on this equality for its set
  // differences between old and new results.
  data class DiscoveredServer(
    val targetUri: URI,
    val authHandler: JupyterNotebookAuthHandler,
    val serverPath: ServerPath,
  )

  // Null until the first pass finishes, and read as an empty set then, so the first pass reports
  // every server it finds as discovered.
  internal val oldDiscoveredServers = AtomicReference<Set<DiscoveredServer>>()

  // Tied to the project's NotebookDisposable, and runs discoverImpl through
  // JupyterServerDiscovererSchedulerClosure.
  private val scheduler: ResettingPeriodicalRunner<Collection<DiscoveredServer>> =
    ResettingPeriodicalRunner.create(NotebookDisposable.forProject(project), JupyterServerDiscovererSchedulerClosure(this))

  // Runs the process of discovering Jupyter servers from all SDK-attached Python interpreters.
  suspend fun discover(): Collection<DiscoveredServer> = withContext(scheduler.scope.coroutineContext) { scheduler() }

  @TestOnly
  fun setUpdateTimeout(duration: Duration) {
    // The scheduler takes its period in milliseconds.
    scheduler.setTickerPeriodMs(duration.toMillis())
  }

  /**
   * Runs on the IO dispatcher because it launches processes and blocks waiting on them; the body
   * (JupyterServerDiscovererDiscoverImplClosure2) tells the discovery topic of servers that appeared or vanished.
   */
  internal suspend fun discoverImpl(): Collection<DiscoveredServer> =
    withContext(Dispatchers.IO, JupyterServerDiscovererDiscoverImplClosure2(this))

  // Lists the running Jupyter servers; each output line has the format:
  // http://localhost:8888/?token=<token> :: /path/to/notebook/directory
  internal fun getConnectionsData(
    progressIndicator: ProgressIndicator,
    sdk: Sdk,
    jupyterModuleArgument: String,
    charset: Charset,
  ): Collection<DiscoveredServer> {
    // Assigned on the success path and on the handled-failure path; any other exception leaves the
    // method by rethrow.
    var connections: Collection<DiscoveredServer>

    val targetEnvConfiguration = sdk.targetEnvConfiguration
    // An SDK with no target configuration runs locally.
    val targetEnvironmentRequest = targetEnvConfiguration?.createEnvironmentRequest(project) ?: LocalTargetEnvironmentRequest()
    // Prepared outside the try, so failures while building the environment or command line are not
    // turned into an empty result.
    val (targetEnvironment, targetedCommandLine) = jupyterListTargetedCommandLine(targetEnvironmentRequest,
                                                                                  progressIndicator,
                                                                                  sdk,
                                                                                  jupyterModuleArgument)
    try {
      val process = targetEnvironment.createProcess(targetedCommandLine, progressIndicator)
      // Waits at most 5000 ms, and the true flag destroys the process on timeout; only the output
      // captured by then is parsed.
      val processOutput = CapturingProcessHandler(process, charset, targetedCommandLine.getCommandPresentation(targetEnvironment))
        .runProcess(5000, true)
      connections = getConnections(targetEnvConfiguration, processOutput)
    }
    catch (err: Exception) {
      // Only ExecutionException and IOException are logged and turned into an empty result; every
      // other exception propagates to the caller.
      if (err is ExecutionException || err is IOException) {
        thisLogger().warn("Failed to get running Jupyter servers using SDK $sdk", err)
        connections = emptyList()
      } else {
        throw err
      }
    }
    return connections
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): JupyterServerDiscoverer = project.getService(JupyterServerDiscoverer::class.java)

    /**
     * Lines that do not parse into a server are dropped, so unrelated output yields no entries
     * rather than an error.
     */
    @VisibleForTesting
    fun getConnections(
      targetEnvConfiguration: TargetEnvironmentConfiguration?,
      processOutput: ProcessOutput,
    ): Collection<DiscoveredServer> =
      processOutput.stdoutLines.mapNotNull { getConnectionParameters(targetEnvConfiguration, it) }

    private fun getConnectionParameters(targetEnvConfiguration: TargetEnvironmentConfiguration?, line: String): DiscoveredServer? {
      // A line whose directory itself contains " :: " splits into more than two parts and is
      // skipped.
      val split = line.split(" :: ")
      if (split.size != 2) return null
      val (uriStr, path) = split
      val uri = try {
        URI(uriStr)
      }
      catch (_: URISyntaxException) {
        return null
      }
      // Rejects lines that parse as URIs but are not HTTP(S), such as relative or file URIs.
      if (uri.scheme != "http" && uri.scheme != "https") return null
      val token = URLEncodedUtils.parse(uri.query, Charsets.UTF_8).firstOrNull { it.name == "token" }?.value
      // With a target configuration the directory is kept as a path on the target; without one it
      // becomes a local Path.
      val serverPath = targetEnvConfiguration?.let { ServerPath.Targeted(it, FullPathOnTarget(path)) } ?: ServerPath.Local(Path.of(path))
      return DiscoveredServer(
        targetUri = URIBuilder(uri).setPath(uri.path.trimEnd('/')).setCustomQuery(null).build(),
        authHandler = JupyterNotebookAuthHandler(token),
        serverPath = serverPath
      )
    }
  }
}
