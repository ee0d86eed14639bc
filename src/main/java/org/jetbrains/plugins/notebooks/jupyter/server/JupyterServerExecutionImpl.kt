/*
 * Starts one managed Jupyter server process and tracks its lifecycle for callers. startServer
 * resolves a Python SDK, builds a target command line and wraps it in a process handler whose
 * callbacks drive the state and complete connectionFuture, then starts the process on the UI
 * thread. The state moves from stopped to starting, then to started or finished, and each change
 * is pushed to registered listeners. stopServer cancels the pending future and destroys the
 * process in the background.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.google.common.util.concurrent.SettableFuture
import com.intellij.execution.process.ProcessTerminatedListener
import com.intellij.execution.target.FullPathOnTarget
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.run.PythonInterpreterTargetEnvironmentFactory
import com.jetbrains.python.sdk.pythonSdk
import com.jetbrains.python.sdk.PythonSdkUtil
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.future.asCompletableFuture
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jupyter.connections.ClassicManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ExtendedManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterNotebookProcessHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.LegacyManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterManagedServerExited
import org.jetbrains.plugins.notebooks.jupyter.connections.management.createJupyterStartCommandLine

internal class JupyterServerExecutionImpl : JupyterServerExecution {
  /**
   * Volatile so readers on other threads see the latest state; the setter notifies listeners
   * synchronously, in registration order, on whichever thread assigns it.
   */
  @Volatile
  override var state: JupyterServerState = JupyterServerStopped
    internal set(value) {
      field = value
      notifyStateListeners(value)
    }

  /**
   * Set only after startServer builds a handler; stays null if setup failed, in which case
   * stopServer returns an already completed future.
   */
  private var managedConnectionHandler: JupyterNotebookProcessHandler? = null
  /**
   * Completed at most once: Guava ignores later set, setException or cancel calls once it is done,
   * so the first outcome (started, error, exit or stop) wins.
   */
  private val _connectionFuture = SettableFuture.create<JupyterConnectionParameters>()
  override val connectionFuture: Future<JupyterConnectionParameters>
    get() = _connectionFuture

  private var stateListeners = mutableListOf<JupyterServerStateListener>()

  /**
   * Listeners see Started before the future completes, so anyone woken by the future finds the
   * state already Started.
   */
  private fun setJupyterServerStartedState(connectionParameters: JupyterConnectionParameters) {
    state = JupyterServerStarted(connectionParameters)
    _connectionFuture.set(connectionParameters)
  }

  private fun setRetrieveConnectionParametersException(e: Exception) {
    _connectionFuture.setException(e)
  }

  /**
   * Wraps the cause, if any, and the handler in JupyterManagedServerExited; if the future already
   * holds connection parameters, only the state changes.
   */
  private fun setJupyterServerFinishedState(e: Exception? = null, handler: JupyterNotebookProcessHandler? = null) {
    state = JupyterServerFinished
    _connectionFuture.setException(if (e != null) JupyterManagedServerExited(handler, e)
                                   else JupyterManagedServerExited(handler))
  }

  override fun addStateListener(listener: JupyterServerStateListener) {
    stateListeners.add(listener)
  }

  private fun notifyStateListeners(newState: JupyterServerState) {
    stateListeners.forEach { it.stateChanged(newState) }
  }

  fun startServer(
    managedServerConfiguration: JupyterManagedServerConfiguration,
    settings: ClassicManagedServerJupyterModuleConnectionSettings?,
    startupProgressIndicator: ProgressIndicator,
    onBeforeStartNotify: (JupyterNotebookProcessHandler) -> Unit,
    onServerInit: (JupyterConnectionParameters) -> Unit,
    onServerTerminated: () -> Unit,
  ) {
    var pythonSdk: Sdk? = null
    val processHandler = try {
      val project = managedServerConfiguration.module.project

      // Legacy or absent settings pick no SDK here; an extended setting with a non-empty name must
      // resolve, otherwise error() throws and the catch below marks the server finished.
      pythonSdk = when (settings) {
        null, is LegacyManagedServerJupyterModuleConnectionSettings -> null
        is ExtendedManagedServerJupyterModuleConnectionSettings ->
          if (settings.sdkName.isNotEmpty()) {
            PythonSdkUtil.findSdkByKey(settings.sdkName)
            ?: error("Invalid Python SDK ${settings.sdkName}")
          }
          else null
      }

      pythonSdk = pythonSdk        // Try module SDK, then project SDK.
                  ?: managedServerConfiguration.module.pythonSdk
                  ?: project.pythonSdk

      // With no SDK the server runs through a local request; otherwise the interpreter's target
      // environment decides where it runs.
      val request = if (pythonSdk == null) LocalTargetEnvironmentRequest()
      else PythonInterpreterTargetEnvironmentFactory.findPythonTargetInterpreter(pythonSdk!!, project).targetEnvironmentRequest

      val (targetEnvironment, targetCommandLine) = createJupyterStartCommandLine(request, startupProgressIndicator, managedServerConfiguration,
                                                                                 settings)
      // Set only once the command line exists, so a failure in SDK lookup or command building goes
      // from stopped straight to finished.
      state = JupyterServerStarting

      JupyterNotebookProcessHandler(
        targetEnvironment,
        targetCommandLine,
        startupProgressIndicator,
        { handler ->
          val location = handler.location
          // Without a URL there is nothing to connect to: the future fails, but the state stays
          // Starting until the process exits.
          if (location == null) {
            setRetrieveConnectionParametersException(IllegalStateException("Managed Jupyter Server url must not be null"))
            return@JupyterNotebookProcessHandler
          }

          // The path is tied to the request's target configuration when one exists and read as a
          // local Path otherwise.
          val serverPath = handler.serverPath?.let {
            val configuration = targetEnvironment.request.configuration
            if (configuration != null) JupyterConnectionParameters.ServerPath.Targeted(configuration, FullPathOnTarget(it))
            else JupyterConnectionParameters.ServerPath.Local(Path.of(it))
          }

          val connectionParameters = JupyterConnectionParameters(
            location,
            useWebSocket = true,
            ownership = JupyterConnectionParameters.Ownership.StartedManaged(targetEnvironment,
                                                                             jupyterServerPresentableName(targetEnvironment, location)
            ),
            authHandler = JupyterNotebookAuthHandler(handler.token),
            serverPath = serverPath,
            sdk = pythonSdk)
          // Runs before the state becomes Started and the future completes, so its effects are
          // visible to listeners and future waiters.
          onServerInit(connectionParameters)
          setJupyterServerStartedState(connectionParameters)
        },
        { handler, _ ->
          setJupyterServerFinishedState(handler = handler)
          // The state is marked finished first, then the caller's hook runs.
          onServerTerminated()
        },
        { exception, _ ->
          setRetrieveConnectionParametersException(exception)
        }
      )
    }
    catch (e: Exception) {
      // Any setup failure, including the SDK error above, ends here: the state goes to finished
      // and no handler is kept or started.
      setJupyterServerFinishedState(e)
      return@startServer
    }

    managedConnectionHandler = processHandler
    ProcessTerminatedListener.attach(processHandler, managedServerConfiguration.module.project)
    // Runs on the UI thread; onBeforeStartNotify comes before startNotify, so anything it attaches
    // to the handler is in place before output is delivered.
    ApplicationManager.getApplication().invokeLater {
      onBeforeStartNotify(processHandler)
      processHandler.startNotify()
    }
  }

  override fun stopServer(): CompletableFuture<*> {
    // Passing false interrupts no thread; if the future already finished, this has no effect.
    _connectionFuture.cancel(false)

    return managedConnectionHandler?.run {
      // destroyProcess runs on the IO dispatcher in an application-wide scope; the returned future
      // completes when that coroutine finishes.
      NotebookDisposable.forApp.launch(Dispatchers.IO) { destroyProcess() }.asCompletableFuture()
    } ?: CompletableFuture.completedFuture(null)
  }
}
