package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.execution.ExecutionListener
import com.intellij.execution.RunManager
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.ModuleListener
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.SynchronizedCriticalSection
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.RunConfigurationManagedServerJupyterModuleConnectionSettings
import java.util.concurrent.CompletableFuture

/**
 * Tracks a per‑module Jupyter server lifecycle *driven by IntelliJ Run Configurations*.
 *
 * The plugin launches Jupyter servers through Run/Debug configurations. When such a configuration is
 * started/stopped by the platform, we correlate it with the module(s) related to that run configuration
 * and keep global, per-module state here so the rest of the plugin can query it.
 *
 * Core responsibilities:
 *  - Map a managed per-module configuration descriptor to the concrete run configuration settings.
 *  - Listen to platform events (process starting/not started, module removed) and update our
 *    per-module mapping accordingly.
 *  - Expose APIs to start, stop, and query the current execution state for a given per-module configuration.
 *
 * Concurrency:
 *  - All state mutations are serialized through `SynchronizedCriticalSection`.
 *  - Long-running IO (attaching listeners, destroying processes) happens outside of the critical section.
 *
 * Applicability:
 *  - This class is only applicable to managed servers created via IntelliJ run configurations.
 *
 * Terminology:
 *  - *Module configuration*: the per-module record that points to the specific run configuration instance.
 *  - *Execution*: a running (or pending) process lifecycle driven by a run configuration; may serve multiple modules.
 */
@Service(Service.Level.PROJECT)
internal class JupyterServerServiceViaRunConfigurations(
    private val project: Project,
    private val coroutineScope: CoroutineScope
) : JupyterServerService {
  /**
   * All reads and writes of the module-to-execution map go through this section, including the
   * read in getCurrentExecution.
   */
  private val criticalSection = SynchronizedCriticalSection(JupyterServerServiceViaRunConfigurationsCriticalSectionClosure())

  /**
   * Listens for module removal from the project and cleans up associated run state.
   *
   * Behavior:
   *  - Find the execution bound to the removed module.
   *  - Remove that mapping from the global state.
   *  - If no other modules still reference this execution,
   *    schedule an async termination of the process outside of the critical section.
   */
  class MyModuleListener(ignored: Project) : ModuleListener {
    override fun beforeModuleRemoved(project: Project, module: Module) {
      val self = project.service<JupyterServerServiceViaRunConfigurations>()

      // The map is read and updated in one critical section, so no other module can bind to the
      // execution between the removal and the orphan check.
      val executionToDestroy = self.criticalSection {
        // Remove the deleted module association and check if the execution is orphaned now.
        val execution = executions.remove(module)
        // An execution may be shared by several modules, so the process is destroyed only when the
        // removed module held the last reference to it.
        if (execution != null && execution !in executions.values) execution else null
      }

      // Offload potentially blocking process destruction to IO dispatcher.
      executionToDestroy?.let { ex ->
        self.coroutineScope.launch(Dispatchers.IO + CoroutineName("Destroying process because the module was removed"),
                                   block = JupyterServerServiceViaRunConfigurationsMyModuleListenerBeforeModuleRemovedClosure(ex))
      }
    }
  }

  /**
   * Reacts to platform process lifecycle events to keep our per-module mapping consistent.
   *
   * Behavior on `processStarting`:
   *  - Associate the (possibly already running) execution with all modules related to this
   *    run configuration.
   *  - If no execution exists for a module or the previous one is in a finished state, register the new one.
   *    Otherwise keep the existing execution.
   *
   * Behavior on `processNotStarted`:
   *  - If a module’s stored execution never started for this run configuration, mark it as “Finished”.
   *
   * Activation gate:
   *  - In LEGACY/EXTENDED mode we throw `ExtensionNotApplicableException` during construction.
   */
  class MyExecutionListener(private val project: Project) : ExecutionListener {
    init {
      // Throwing here keeps the platform from registering this listener in those modes, so
      // execution events are not handled by this class then.
      when (ManagedServerKind.get()) {
        ManagedServerKind.EXTENDED -> throw ExtensionNotApplicableException.create()
        ManagedServerKind.LEGACY -> throw ExtensionNotApplicableException.create()
        else -> Unit
      }
    }

    override fun processStarting(executorId: String, env: ExecutionEnvironment, processHandler: ProcessHandler) {
      val runConfSettings = env.runnerAndConfigurationSettings ?: return

      // Find all modules wired to this run configuration to update their records.
      val allModules = JupyterRunConfigurationChooser.instance().getRelatedModules(runConfSettings)
      // A run configuration tied to no module is not tracked, so no JupyterExecution is created
      // for it.
      if (allModules.isEmpty()) return

      val self = project.service<JupyterServerServiceViaRunConfigurations>()
      // The execution is created before entering the critical section and is discarded when every
      // module keeps its existing record.
      val newExecution = JupyterExecution(project, self.coroutineScope, runConfSettings)

      // Update the per-module mapping; decide per-module which execution should be recorded.
      val actualExecutions = self.criticalSection {
        // The results are collected into a set, so an execution shared by several modules has the
        // process handler attached only once.
        allModules.mapTo(HashSet()) { module ->
          executions.compute(module) { _, curExecution ->
            when (curExecution?.state) {
              // A finished execution is replaced, so a restarted run configuration gets a fresh
              // record instead of reviving a dead one.
              null, JupyterServerFinished -> newExecution // No previous or old run is finished
              is JupyterServerStarted, JupyterServerStarting, JupyterServerStopped -> curExecution // Keep previous ongoing/stopped execution
            }
          }!!
        }
      }

      // Bind the stop hook to the actually-used executions (outside of the critical section).
      actualExecutions.forEach { execution ->
        execution.ensureProcessHandlerAttached(processHandler)
      }
    }

    override fun processNotStarted(executorId: String, env: ExecutionEnvironment) {
      val runConfSettings = env.runnerAndConfigurationSettings ?: return

      val self = project.service<JupyterServerServiceViaRunConfigurations>()
      val executionsToStop = self.criticalSection {
        executions.values.mapNotNull {
          when (it.state) {
            JupyterServerFinished -> null // Already finished, no longer relevant
            is JupyterServerStarted, JupyterServerStarting -> null // Already running
            // Only stopped executions of this same run configuration are marked finished; stopped
            // records of other configurations may still start.
            JupyterServerStopped -> if (it.runConfSettings == runConfSettings) it else null // Will never start
          }
        }
      }

      // Mark non-started executions for the same configuration as finished (synchronously set state).
      executionsToStop.forEach { it.state = JupyterServerFinished }
    }
  }

  /** Returns the currently recorded execution state for the module configuration, if any. */
  override fun getCurrentExecution(managedServerConfiguration: JupyterManagedServerConfiguration): JupyterServerExecution? =
    criticalSection { executions[managedServerConfiguration.module] }


  /**
   * Starts a managed server for the given module.
   *
   * Resolution order of connection settings:
   *  1. `settings` if explicitly provided,
   *  2. stored per-module connection parameters, if any,
   *  3. error if per-module parameters are missing or of an unexpected type.
   */
  override fun startManagedServer(managedServerConfiguration: JupyterManagedServerConfiguration, settings: ManagedServerJupyterModuleConnectionSettings?): JupyterServerExecution {
    // Resolve concrete connection parameters for this module configuration.
    val module = managedServerConfiguration.module
    // The explicit settings win; without them the stored per-module parameters are used. Both
    // casts throw ClassCastException when the value is of another settings type, and the second
    // also throws when the module has no stored parameters.
    val connectionParameters = settings as RunConfigurationManagedServerJupyterModuleConnectionSettings? ?: run {
      JupyterConnectionParametersSettings.getInstance(module.project).getConnectionParametersForModule(module)
        as RunConfigurationManagedServerJupyterModuleConnectionSettings
    }

    return startManagedServerImpl(managedServerConfiguration, connectionParameters)
  }

  /**
   * Internal implementation of starting a managed server.
   *
   * Steps:
   *  1. Find/compose the concrete `RunnerAndConfigurationSettings` for `managedServerConfiguration`.
   *  2. Make it the selected configuration in the `RunManager`.
   *  3. Determine related modules, ensure the target module is among them.
   *  4. Create/reuse per-module executions in the critical section.
   *  5. If we created a fresh execution, initialize it.
   *  6. Return the execution tied to the target module.
   */
  private fun startManagedServerImpl(
    managedServerConfiguration: JupyterManagedServerConfiguration,
    connectionParameters: RunConfigurationManagedServerJupyterModuleConnectionSettings
  ): JupyterServerExecution {
    // Resolve/activate the concrete run config to “own” this managed server launch.
    val runManager = RunManager.getInstance(project)
    val runConfSettings = JupyterRunConfigurationChooser.instance().getRunnerAndConfigurationSettings(connectionParameters, managedServerConfiguration)
    // Selecting the run configuration makes it the current choice in the RunManager.
    runManager.selectedConfiguration = runConfSettings

    val allModules = JupyterRunConfigurationChooser.instance().getRelatedModules(runConfSettings)
    // Fails fast when the chosen run configuration does not cover the requested module, since the
    // final lookup below relies on that module being in the map.
    check(allModules.contains(managedServerConfiguration.module)) {
      "Module ${managedServerConfiguration.module} is not in [${allModules.joinToString()}]"
    }


    // The new execution is built up front and initialized only if at least one module actually
    // records it.
    val newExecution = JupyterExecution(project, coroutineScope, runConfSettings)

    // For each affected module, bind or reuse an execution record (creates when none exists).
    val actualExecutions = criticalSection {
      // Every related module gets an entry, so the lookup of the target module in the result can
      // use a non-null assertion.
      allModules.associateWith { module ->
        executions.compute(module, JupyterServerServiceViaRunConfigurationsStartManagedServerImplActualExecutionsClosure1x1x1(newExecution))!!
      }
    }

    // If we registered a fresh execution for at least one module, kick off initialization.
    if (newExecution in actualExecutions.values) {
      // Initialization runs outside the critical section and only for the fresh execution; reused
      // executions are already in progress.
      newExecution.ensureInitialized(null)
    }

    // The returned execution may be an older one reused by compute instead of newExecution.
    return actualExecutions[managedServerConfiguration.module]!!
  }

  /**
   * Requests termination of the managed server associated with the given configuration.
   *
   * Behavior:
   *  - Removes the execution binding for the target module atomically from the registry.
   *  - Purges all other module bindings that share the same underlying execution
   *    to avoid stale references.
   *  - If there was no binding, completes immediately with `Unit`.
   *  - Otherwise, triggers an async process termination and returns its future.
   */
  override fun stopManagedServer(managedServerConfiguration: JupyterManagedServerConfiguration): CompletableFuture<*> {
    // Returning from inside the critical-section lambda exits stopManagedServer with an already
    // completed future when the module had no execution.
    val execution = criticalSection {
      // Remove mapping for this specific module configuration.
      val execution = executions.remove(managedServerConfiguration.module)
                      ?: return CompletableFuture.completedFuture(Unit) // Already stopped or not running
      // Remove any other module bindings to the same execution to prevent dangling references.
      executions.values.removeIf(JupyterServerServiceViaRunConfigurationsStopManagedServerExecutionClosure1x1(execution))
      // All other modules bound to this execution are unbound too, so none of them still refers to
      // the server being stopped.
      execution
    }

    // Stop outside the critical section; ensures we don’t hold the registry lock during IO/termination.
    return execution.stopServer()
  }
}
