/*
 * Keeps at most one Jupyter managed-server execution per server configuration in a project, and
 * starts or stops it on request. Every read and write of the execution map and the disposed flag
 * goes through one synchronized critical section. As a result, concurrent start calls either reuse
 * a live execution or put in exactly one new one. When a start creates a new execution, the server
 * is launched from a cancellable background task. Callbacks from that task show the management
 * tool window, publish start and stop events on the project message bus, and show notifications.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture
import org.jetbrains.plugins.notebooks.SynchronizedCriticalSection
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.ClassicManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.server.ui.notifyJupyterServerStarted
import org.jetbrains.plugins.notebooks.jupyter.server.ui.notifyJupyterServerTerminated
import org.jetbrains.plugins.notebooks.jupyter.server.ui.showJupyterServerManagementToolWindow

@Service(Service.Level.PROJECT)
internal class OldJupyterServerServiceImpl(private val project: Project) : JupyterServerService, Disposable {
  /**
   * The shared state lives inside the guarded object, and the lambdas passed to criticalSection
   * reach these fields directly.
   */
  private val criticalSection = SynchronizedCriticalSection(object {
    var currentExecutions: MutableMap<JupyterManagedServerConfiguration, JupyterServerExecutionImpl> = mutableMapOf()
    var isDisposed: Boolean = false
  })

  override fun getCurrentExecution(managedServerConfiguration: JupyterManagedServerConfiguration): JupyterServerExecution? =
    criticalSection { currentExecutions[managedServerConfiguration] }

  override fun startManagedServer(managedServerConfiguration: JupyterManagedServerConfiguration,
                                  settings: ManagedServerJupyterModuleConnectionSettings?): JupyterServerExecution {
    // A null value passes through the cast, but a non-null settings of another subtype throws
    // ClassCastException here.
    val settings = settings as ClassicManagedServerJupyterModuleConnectionSettings?
    val (actualExecution, runResult) = criticalSection {
      check(!isDisposed) { "Already disposed" }
      val currentExecution = currentExecutions[managedServerConfiguration]
      // A finished execution counts as absent and is replaced. Otherwise the running one is
      // returned with runResult false, so two quick calls for the same configuration launch only
      // one server.
      if (currentExecution == null || currentExecution.state.isFinished())
        JupyterServerExecutionImpl().also { currentExecutions[managedServerConfiguration] = it } to true
      else currentExecution to false
    }
    if (runResult) {
      val module = managedServerConfiguration.module
      // With no settings passed, the module's stored connection parameters are used, and if those
      // are not the classic kind, actualSettings is null.
      val actualSettings = settings ?: JupyterConnectionParametersSettings.getInstance(module.project)
        .getConnectionParametersForModule(module) as? ClassicManagedServerJupyterModuleConnectionSettings

      // The start runs after the critical section has ended, so the lock is not held while the
      // server launches.
      ProgressManager.getInstance().run(object : Task.Backgroundable(project, JupyterBundle.message("Jupyter.managed.server.starting"), true) {
        override fun run(indicator: ProgressIndicator) {
          actualExecution.startServer(managedServerConfiguration,
                                      actualSettings,
                                      indicator,
                                      { showJupyterServerManagementToolWindow(actualExecution, it, managedServerConfiguration) },
                                      {
                                        // The listener is looked up when the callback fires, so a
                                        // module disposed by then gets no event, but the
                                        // notification is still shown.
                                        managedServerListener(module)?.managedServerStarted(actualExecution, it)
                                        notifyJupyterServerStarted(this@OldJupyterServerServiceImpl.project, it)
                                      },
                                      {
                                        managedServerListener(module)?.managedServerStopped(actualExecution)
                                        notifyJupyterServerTerminated(this@OldJupyterServerServiceImpl.project)
                                      })
        }
      })
    }
    return actualExecution
  }

  override fun stopManagedServer(managedServerConfiguration: JupyterManagedServerConfiguration): CompletableFuture<*> {
    // The entry is removed before stopping, so a later start makes a fresh execution even while
    // this one is still shutting down. With no entry, an already completed future is returned.
    return criticalSection { currentExecutions.remove(managedServerConfiguration) }
             ?.stopServer()
           ?: CompletableFuture.completedFuture(null)
  }

  override fun dispose() {
    criticalSection {
      isDisposed = true
      // Entries are dropped without being stopped, and any later start fails the disposed check.
      currentExecutions.clear()
    }
  }

  /**
   * Returning null for a disposed module lets callers skip the event through safe calls.
   */
  private fun managedServerListener(module: Module) =
    if (module.isDisposed) null
    else module.project.messageBus.syncPublisher(JupyterServerExecution.Listener.TOPIC)

}
