/*
 * Application-level persisted state, saved under the given name in jupyter-settings.xml with
 * roaming disabled, so it is not synced across machines.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service

@State(
  name = "JupyterPersistentConnectionParameters",
  storages = [Storage(value = "jupyter-settings.xml", roamingType = RoamingType.DISABLED)],
)
@Deprecated("A legacy application-level service; use the project-level service instead")
class LegacyJupyterConnectionsParametersStateService
  : StateServiceBase() {
  companion object {
    /**
     * Looked up through service() on every access, so callers always get the application's
     * registered instance.
     */
    val instance: LegacyJupyterConnectionsParametersStateService
      get() = service()
  }
}
