/*
 * Finds or creates the Jupyter server run configuration behind a module whose connection is
 * managed from a run configuration. The Default implementation first looks up the configuration by
 * the stored settingsId in the project's run manager. If that id is null or matches nothing, it
 * creates a new configuration instead. Creation registers the configuration with the run manager,
 * then rewrites the module's connection parameters so their settingsId names it; the run manager
 * listener keeps that id in sync afterwards.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.execution.RunManager
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.util.text.UniqueNameGenerator
import com.jetbrains.python.sdk.basePath
import org.jetbrains.plugins.notebooks.jupyter.connections.ClassicManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration
import org.jetbrains.plugins.notebooks.jupyter.connections.RunConfigurationManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration.JupyterServerRunConfiguration
import org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration.JupyterServerRunConfigurationPathForm
import org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration.JupyterServerRunConfigurationType

interface JupyterRunConfigurationChooser {

    /**
     * Default returns the modules held by a Jupyter server run configuration, or an empty list for
     * any other configuration type.
     */
    fun getRelatedModules(runConfSettings: RunnerAndConfigurationSettings): Collection<Module>

    fun getRunnerAndConfigurationSettings(
        moduleConnectionSettings: RunConfigurationManagedServerJupyterModuleConnectionSettings,
        managedServerConfiguration: JupyterManagedServerConfiguration
    ): RunnerAndConfigurationSettings

    class Default: JupyterRunConfigurationChooser {
        override fun getRelatedModules(runConfSettings: RunnerAndConfigurationSettings): Collection<Module> {
            return (runConfSettings.configuration as? JupyterServerRunConfiguration)?.modules?.toList() ?: emptyList()
        }

        override fun getRunnerAndConfigurationSettings(
            moduleConnectionSettings: RunConfigurationManagedServerJupyterModuleConnectionSettings,
            managedServerConfiguration: JupyterManagedServerConfiguration
        ): RunnerAndConfigurationSettings {
            // A stored id that matches an existing configuration wins. A null id, or one whose
            // configuration no longer exists, falls through to creating a new configuration.
            moduleConnectionSettings.settingsId?.let { settingsId ->
                runnerAndConfigurationSettings(
                    settingsId,
                    managedServerConfiguration.module.project
                )?.let {
                    return it
                }
            }
            return createAndAddJupyterRunConfiguration(managedServerConfiguration)
        }

    }

    companion object {

        @JvmStatic
        fun instance(): JupyterRunConfigurationChooser {
            // Resolves whichever implementation is registered as the application-level service for
            // this interface, rather than always using Default.
            return service()
        }


        @JvmStatic
        fun runnerAndConfigurationSettings(
            settingsId: String,
            project: Project
        ): RunnerAndConfigurationSettings? {
            // Linear search over all run configuration settings of the project; returns null when
            // no configuration has this id.
            return RunManager.getInstance(project).allSettings.firstOrNull { rcSettings ->
                rcSettings.uniqueID == settingsId
            }
        }

        @JvmStatic
        fun createAndAddJupyterRunConfiguration(
            managedServerConfiguration: JupyterManagedServerConfiguration
        ): RunnerAndConfigurationSettings {
            val module = managedServerConfiguration.module
            val project = module.project
            val runManager = RunManager.getInstance(project)
            // The base name is used as is when free; otherwise a variant not among the existing
            // configuration names is generated, so repeated creation does not produce duplicate
            // names.
            val runConfigurationName = UniqueNameGenerator.generateUniqueName(
                "Jupyter Managed Server",
                runManager.allConfigurationsList.map { it.name }
            )
            val runnerAndConfSettings = runManager.createConfiguration(
                runConfigurationName,
                JupyterServerRunConfigurationType.Companion.factory()
            )
            with(runnerAndConfSettings.configuration as JupyterServerRunConfiguration) {
                // Disallows running several instances of this configuration at once. The module
                // and its default path options are then filled in through the path form.
                allowRunningInParallel = false
                name = runConfigurationName
                setModule(module)
                JupyterServerRunConfigurationPathForm.Companion.instance()
                    .fillDefaultDataForModule(jupyterOptions, module)
            }
            // The configuration is registered before the connection parameters are rewritten; its
            // uniqueID is what the module gets bound to below.
            runManager.addConfiguration(runnerAndConfSettings)

            // Make sure the following connection parameters are really "managed-from-run-config"
            val instance = JupyterConnectionParametersSettings.getInstance(project)
            val c = JupyterConnectionParametersSettings
                .getInstance(project).getConnectionParametersForModule(module)
            // A module set up for an external server is rejected with an IllegalStateException. A
            // classic managed module is converted to fresh run-configuration-managed settings. An
            // already run-configuration-managed module keeps its other fields through copy, with
            // only the id replaced.
            when(c) {
                is ConfiguredServerJupyterModuleConnectionSettings -> error(
                    "Attempt to start a managed server for the module where an external server is configured"
                )
                is ClassicManagedServerJupyterModuleConnectionSettings -> RunConfigurationManagedServerJupyterModuleConnectionSettings(
                    settingsId = runnerAndConfSettings.uniqueID
                )
                is RunConfigurationManagedServerJupyterModuleConnectionSettings -> c.copy(
                    settingsId = runnerAndConfSettings.uniqueID
                )
            }.let {
                instance.setConnectionParametersForModule(
                    module,
                    it
                )
            }
            return runnerAndConfSettings
        }

    }

}
