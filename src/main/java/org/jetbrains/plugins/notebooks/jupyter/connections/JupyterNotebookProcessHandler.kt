/*
 * Runs a Jupyter server as a process on a target environment and reads its stderr to learn where
 * the server can be reached. In startNotify, a listener is registered that parses stderr lines. It
 * fills location, token and serverPath, then releases a one-shot latch. A coroutine on the IO
 * dispatcher waits on that latch, calls waitUntilServerReachable with the location URI, and then
 * calls onServerInit, or onServerError if an exception is thrown. On termination, the parsed
 * fields are cleared and onServerTerminated runs on a pooled thread.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

import com.intellij.execution.process.KillableColoredProcessHandler
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.execution.target.local.LocalTargetEnvironment
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.Key
import com.intellij.util.io.BaseOutputReader
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.http.client.utils.URIBuilder
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable

class JupyterNotebookProcessHandler(
  private val targetEnvironment: TargetEnvironment,
  targetCommandLine: TargetedCommandLine,
  startupProgressIndicator: ProgressIndicator,
  private val onServerInit: (JupyterNotebookProcessHandler) -> Unit = {},
  private val onServerTerminated: (JupyterNotebookProcessHandler, ProcessEvent) -> Unit = { _, _ -> },
  private val onServerError: (Exception, JupyterNotebookProcessHandler) -> Unit = JupyterNotebookProcessHandlerClosure3,
  private val connectionPattern: Pattern = NOTEBOOK_CONNECTION_PATTERN,
  private val allowNonLocalStorage: Boolean = false
) : KillableColoredProcessHandler(
  targetEnvironment.createProcess(targetCommandLine, startupProgressIndicator),
  targetCommandLine.getCommandPresentation(targetEnvironment)) {

  data class ConnectionPatternMatchResult(val protocol: String, val host: String?, val port: Int, val token: String?, val path: String?)

  companion object {
    private val NOTEBOOK_CONNECTION_PATTERN = Pattern.compile("(?<protocol>\\w+)://((?<host>[-.a-zA-Z0-9]+)|(\\([-.a-zA-Z0-9]+ or (?<localhost>[-.a-zA-Z0-9]+)\\))):(?<port>\\d*)(/(?<path>([a-zA-Z0-9.\\-_~!\$&'()*+,;=:@%/])*)(\\?token=((?<token>\\w+)|\\.\\.\\.))?)?\$")
    fun findConnectionPattern(input: CharSequence): ConnectionPatternMatchResult? = findConnectionPattern(input, NOTEBOOK_CONNECTION_PATTERN)

    private fun findConnectionPattern(input: CharSequence, pattern: Pattern): ConnectionPatternMatchResult? = pattern.matcher(input).let { matcher ->
      if (matcher.find()) {
        matcher.group("protocol")?.let { protocol ->
          (matcher.group("host")
           ?: matcher.group("localhost"))?.let { host ->
            val port = matcher.group("port")?.toIntOrNull() ?: -1
            val token = matcher.group("token")
            // Returns null if a caller-supplied pattern has no "path" group, because Matcher.group
            // throws IllegalArgumentException for an unknown group name.
            val path = runCatching { matcher.group("path") }.getOrNull()
            ConnectionPatternMatchResult(protocol, host, port, token, path)
          }
        }
      }
      else null
    }

    /**
     * Group 1 captures the rest of the line after the prefix and becomes serverPath.
     */
    val SERVER_PATH_PATTERN = "Serving notebooks from local directory: (.*)$".toRegex()
  }

  @Volatile
  var location: JupyterConnectionParameters.Location? = null
    private set

  @Volatile
  var token: String? = null
    private set

  @Volatile
  var serverPath: String? = null
    private set

  private val STDERR_DATA_MAX_CAPACITY = 8 * 1024
  private val stderrData = StringBuilder()
  // Counted down once, when the first connection URL is parsed; initJupyterServer blocks on it.
  private val serverInitLatch = CountDownLatch(1)

  init {
    addProcessListener(JupyterNotebookProcessHandlerClosure4())
  }

  /**
   * Waits until the Jupyter server has reported its connection location.
   *
   * Must not be called on the dispatch thread.
   */
  private fun initJupyterServer() {
    ApplicationManager.getApplication().assertIsNonDispatchThread()
    // Polls every 500 ms so that a process that dies before printing a URL ends the wait instead
    // of hanging; the resulting InterruptedException is swallowed in startNotify.
    while (!serverInitLatch.await(500, TimeUnit.MILLISECONDS)) {
      if (isProcessTerminating || isProcessTerminated)
        throw InterruptedException()
    }

    // A location is always required, and a served directory is also required unless
    // allowNonLocalStorage is set; otherwise the exit code and stderr text are reported.
    if (location != null && (allowNonLocalStorage || serverPath != null))
      return

    throw JupyterProcessException(exitCode, collectErrorData())
  }

  fun collectErrorData() = stderrData.toString()

  override fun readerOptions(): BaseOutputReader.Options {
    val options = BaseOutputReader.Options.forMostlySilentProcess()
    return options
  }

  override fun startNotify() {
    // Added before super.startNotify so the listener is in place before output events are
    // delivered.
    addProcessListener(JupyterProcessListener())

    NotebookDisposable.forApp.launch(Dispatchers.IO) {
      try {
        initJupyterServer()
        // initJupyterServer returns normally only after seeing a non-null location.
        waitUntilServerReachable(location!!.uri)

        onServerInit(this@JupyterNotebookProcessHandler)
      }
      catch (e: InterruptedException) {
        // ignore cancellation
      }
      catch (e: Exception) {
        onServerError(e, this@JupyterNotebookProcessHandler)
      }
    }
    super.startNotify()
  }

  private inner class JupyterProcessListener : ProcessAdapter() {
    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
      when (outputType) {
        ProcessOutputTypes.STDERR -> {
          stderrData.append(event.text, STDERR_DATA_MAX_CAPACITY)
          if (serverPath == null) {
            SERVER_PATH_PATTERN.find(event.text)?.let { serverPath = it.groupValues[1] }
          }

          if (location == null) {
            findConnectionPattern(event.text, connectionPattern)?.let { match ->
              val targetUri = URIBuilder().setScheme(match.protocol).setHost(match.host).setPort(match.port).build()
              location = run {
                when {
                  // For a remote target, the binding whose target port equals the reported port
                  // supplies the local endpoint; firstNotNullOf throws if no binding matches.
                  targetEnvironment !is LocalTargetEnvironment -> targetEnvironment.targetPortBindings.entries.firstNotNullOf { (request, binding) ->
                    if (request.target == targetUri.port)
                      binding
                    else
                      null
                  }.let { binding ->
                    // Rewrite address to local, but keep the port
                    val uri = URIBuilder(targetUri).setHost(binding.localEndpoint.host).setPort(binding.localEndpoint.port).build()
                    JupyterConnectionParameters.Location.Tunneled(uri, targetUri)
                  }
                  else -> JupyterConnectionParameters.Location.Direct(targetUri)
                }
              }

              // Set before countDown, so a thread released by the latch sees the token.
              token = match.token
              serverInitLatch.countDown()
            }
          }
        }
      }
    }

    override fun processTerminated(event: ProcessEvent) {
      ApplicationManager.getApplication().executeOnPooledThread {
        onServerTerminated(this@JupyterNotebookProcessHandler, event)
      }

      // Cleared after the process ends so that the handler does not keep reporting an address or
      // directory from the dead server.
      location = null
      token = null
      serverPath = null
    }
  }
}
