/*
 * Watches a Jupyter server process and turns its output and lifecycle into JupyterServerState
 * values on the shared state flow. Stderr text is scanned for the server path and for connection
 * info. The first connection match is turned into a direct location, or a tunneled one for
 * non-local targets, and is published once as JupyterServerStarted. The location field is the
 * one-shot guard for that publication. On termination JupyterServerFinished is published, and a
 * killable handler gets five seconds to exit before it is killed.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.execution.process.BaseProcessHandler
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.execution.target.local.LocalTargetEnvironment
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.Key
import java.nio.file.Path
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.apache.http.client.utils.URIBuilder
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterNotebookProcessHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration.JupyterServerCommandLineState

internal class JupyterExecutionProcessListener(
  private val mutableStateFlow: MutableStateFlow<JupyterServerState>,
  private val coroutineScope: CoroutineScope,
) : ProcessAdapter() {

  /**
   * Once non-null, JupyterServerStarted has been published and later output skips connection
   * parsing entirely.
   */
  private var location: JupyterConnectionParameters.Location? = null
  private var serverPath: String? = null
  private var token: String? = null

  override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
    val processHandler = event.processHandler
    LOG.debug { "PID ${processHandler.pid()}: ${event.text.trimEnd().trimStart('\r', '\n')}" }

    // Only stderr is parsed; stdout text is logged above and otherwise ignored.
    if (outputType != ProcessOutputTypes.STDERR) return

    // The path keeps its first match, and parameters are built only once, so the path is included
    // only if it is seen by the time the connection line arrives.
    if (serverPath == null) {
      serverPath = JupyterNotebookProcessHandler.SERVER_PATH_PATTERN.find(event.text)?.groupValues?.get(1)
    }

    if (location == null) {
      // Chunks without connection info return here, so parsing retries on each later stderr chunk
      // until one matches.
      val connectionInfo = JupyterNotebookProcessHandler.findConnectionPattern(event.text) ?: return
      val targetUri = URIBuilder().setScheme(connectionInfo.protocol).setHost(connectionInfo.host).setPort(connectionInfo.port).build()
      val targetEnvironment = processHandler.getUserData(JupyterServerCommandLineState.TARGET_ENVIRONMENT_KEY)
      val location = when (targetEnvironment) {
        null -> {
          LOG.error("No target environment stored in $processHandler")
          JupyterConnectionParameters.Location.Direct(targetUri)
        }
        is LocalTargetEnvironment -> JupyterConnectionParameters.Location.Direct(targetUri)
        else -> {
          // Picks the binding whose target port equals the server's port; firstNotNullOf throws
          // NoSuchElementException if no binding matches.
          val targetPortBinding = targetEnvironment.targetPortBindings.entries.firstNotNullOf { (binding, localPort) ->
            localPort.takeIf { binding.target == targetUri.port }
          }
          val (localHost, localPort) = targetPortBinding.localEndpoint
          // E.g. a server on target port 8888 bound to local localhost:51234 yields actualUri on
          // port 51234, while targetUri keeps 8888.
          val actualUri = URIBuilder(targetUri).setHost(localHost).setPort(localPort).build()
          JupyterConnectionParameters.Location.Tunneled(actualUri, targetUri)
        }
      }

      this.location = location
      this.token = connectionInfo.token
      val serverName = jupyterServerPresentableName(targetEnvironment, location)
      val parameters = JupyterConnectionParameters(
        location = location,
        ownership = JupyterConnectionParameters.Ownership.StartedManaged(null, serverName),
        authHandler = JupyterNotebookAuthHandler(connectionInfo.token),
        serverPath = serverPath?.let(Path::of)?.let(JupyterConnectionParameters.ServerPath::Local),
      )
      mutableStateFlow.value = JupyterServerStarted(parameters)
    }
  }

  override fun processWillTerminate(event: ProcessEvent, willBeDestroyed: Boolean) {
    val processHandler = event.processHandler
    LOG.debug { "PID ${processHandler.pid()}: Process $processHandler will terminate" }

    // Published as soon as termination starts, before the process has actually exited;
    // processTerminated sets the same value again.
    mutableStateFlow.value = JupyterServerFinished

    if (processHandler !is KillableProcessHandler) return

    // Give the process a bit of extra time before killing it.
    coroutineScope.launch(Dispatchers.IO) {
      delay(5.seconds)
      // The process may have exited during the delay, in which case no kill is needed.
      if (!processHandler.isProcessTerminated) {
        LOG.info("PID ${processHandler.pid()}: Process $processHandler still hasn't terminated. Killing it.")
        processHandler.killProcess()
      }
    }
  }

  override fun processTerminated(event: ProcessEvent) {
    val processHandler = event.processHandler
    LOG.debug { "PID ${processHandler.pid()}: Process $processHandler terminated with exit code ${event.exitCode}" }
    // Setting an equal value again is a no-op for StateFlow collectors, since equal values are
    // conflated.
    mutableStateFlow.value = JupyterServerFinished
  }

  companion object {
    private val LOG = logger<JupyterExecutionProcessListener>()

    /**
     * Yields null when the handler is not a BaseProcessHandler, so logs then show "PID null".
     */
    private fun ProcessHandler.pid() = (this as? BaseProcessHandler<*>)?.process?.pid()
  }
}
