/*
 * Loads project-level Jupyter connection parameters, merging in the legacy state's entries first,
 * or using the legacy state outright when the project has nothing stored.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * Project-level Jupyter connection parameters. On load, entries from the legacy state are merged in.
 */
@Service(Service.Level.PROJECT)
@State(
  name = "JupyterPersistentConnectionParameters",
  storages = [Storage(value = "jupyter-settings.xml", roamingType = RoamingType.DISABLED)],
)
class JupyterConnectionsParametersStateService(val project: Project) : StateServiceBase() {
  companion object {
    @JvmStatic
    fun getInstance(project: Project): JupyterConnectionsParametersStateService {
      return project.service()
    }
  }

  override fun loadState(state: JupyterConnectionParametersState) {
    val legacyState = LegacyJupyterConnectionsParametersStateService.instance.state

    val moduleParameters = state.moduleParameters
    if (moduleParameters != null) {
      // putAll overwrites, so a module key present in both states ends up with the legacy value;
      // when the project map is null, nothing is merged.
      legacyState.moduleParameters?.let(moduleParameters::putAll)
    }

    val knownRemoteServers = state.knownRemoteServers
    if (knownRemoteServers != null) {
      legacyState.knownRemoteServers?.forEach { knownRemoteServer ->
        if (!knownRemoteServers.contains(knownRemoteServer)) {
          knownRemoteServers.add(knownRemoteServer)
        }
      }
    }

    // Runs only after both merges, so the base class receives the combined state.
    super.loadState(state)
  }

  override fun noStateLoaded() {
    val legacyState = LegacyJupyterConnectionsParametersStateService.instance.state
    // The legacy state goes through the same merge as stored state would.
    loadState(legacyState)
  }
}
