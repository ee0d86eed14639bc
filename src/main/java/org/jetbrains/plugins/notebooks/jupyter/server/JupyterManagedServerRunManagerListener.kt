/*
 * Keeps each module's Jupyter connection settings pointing at a valid run configuration as the run
 * manager reports changes. Both callbacks act only on Jupyter server run configurations. Each
 * walks every module of the project and skips modules whose connection parameters are of the
 * external-server or classic managed kinds. For the run-configuration-managed kind, it rewrites
 * the stored settingsId through the project's connection parameters settings. Removal unbinds
 * matching modules by clearing the id, while an id change repoints them from the old id to the new
 * one.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.execution.RunManagerListener
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import org.jetbrains.plugins.notebooks.jupyter.connections.ClassicManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.RunConfigurationManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration.JupyterServerRunConfiguration

/**
 * Holds the project whose modules and connection settings it edits; no other state is kept between
 * callbacks.
 */
class JupyterManagedServerRunManagerListener(
    private val project: Project
) : RunManagerListener {

    override fun runConfigurationRemoved(settings: RunnerAndConfigurationSettings) {
        if (settings.configuration is JupyterServerRunConfiguration) {
            val modules = ProjectUtil.getModules(project)
            val jupyterSettings = JupyterConnectionParametersSettings.getInstance(project)
            modules
                .forEach { module ->
                    when (val params = jupyterSettings.getConnectionParametersForModule(module)) {
                        is ConfiguredServerJupyterModuleConnectionSettings -> null
                        is ClassicManagedServerJupyterModuleConnectionSettings -> null
                        is RunConfigurationManagedServerJupyterModuleConnectionSettings -> {
                            // Only modules bound to the removed configuration's id are touched. A
                            // null settingsId leaves the module run-configuration-managed but
                            // unbound, so the chooser's getRunnerAndConfigurationSettings creates
                            // a fresh configuration for it on the next lookup.
                            if (params.settingsId == settings.uniqueID) {
                                jupyterSettings.setConnectionParametersForModule(
                                    module,
                                    params.copy(settingsId = null)
                                )
                            }
                        }
                    }
                }
        }

    }

    override fun runConfigurationChanged(settings: RunnerAndConfigurationSettings, existingId: String?) {
        // There is nothing to migrate when there is no previous id or it equals the current one.
        // For example, an id that went from A to B makes every module stored with A point to B
        // instead.
        if (existingId == null || settings.uniqueID == existingId) return
        if (settings.configuration is JupyterServerRunConfiguration) {
            val modules = ProjectUtil.getModules(project)
            val jupyterSettings = JupyterConnectionParametersSettings.getInstance(project)
            modules
                .forEach { module ->
                    when (val params = jupyterSettings.getConnectionParametersForModule(module)) {
                        is ConfiguredServerJupyterModuleConnectionSettings -> Unit
                        is ClassicManagedServerJupyterModuleConnectionSettings -> Unit
                        is RunConfigurationManagedServerJupyterModuleConnectionSettings -> {
                            if (params.settingsId == existingId) {
                                jupyterSettings.setConnectionParametersForModule(
                                    module,
                                    params.copy(settingsId = settings.uniqueID)
                                )
                            }
                        }
                    }
                }
        }

    }

    /**
     * Generic form of the loop both callbacks use. makeNewParams receives each module's
     * run-configuration-managed settings and returns replacement settings, or null to leave that
     * module unchanged; other connection kinds are never passed to it.
     */
    private inline fun modifyModuleSettingsInLoop(
        settings: RunnerAndConfigurationSettings,
        makeNewParams: (RunConfigurationManagedServerJupyterModuleConnectionSettings) -> RunConfigurationManagedServerJupyterModuleConnectionSettings?
    ) {
        if (settings.configuration is JupyterServerRunConfiguration) {
            val modules = ProjectUtil.getModules(project)
            val jupyterSettings = JupyterConnectionParametersSettings.getInstance(project)
            modules
                .forEach { module ->
                    when (val params = jupyterSettings.getConnectionParametersForModule(module)) {
                        is ConfiguredServerJupyterModuleConnectionSettings -> Unit
                        is ClassicManagedServerJupyterModuleConnectionSettings -> Unit
                        is RunConfigurationManagedServerJupyterModuleConnectionSettings ->
                            makeNewParams.invoke(params)?.let { newParams ->
                                jupyterSettings.setConnectionParametersForModule(
                                    module,
                                    newParams
                                )
                            }
                    }
                }
        }
    }
}
