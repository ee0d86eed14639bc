/*
 * Project-level service that resolves, stores and forgets Jupyter connection settings per module,
 * keeping all state in JupyterConnectionsParametersStateService. Modules with a file path are
 * keyed by that path in moduleParameters, while modules with an empty path are kept in
 * nonPersistentModuleParameters until the module is disposed. Non-local configured servers are
 * also indexed by URI authority in knownRemoteServersByAuthority. Reading a module's settings can
 * ping a stored local server; if it is unreachable, the server is removed from both the current
 * and the legacy state, and the default for the current ManagedServerKind is returned instead.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.components.serviceIfCreated
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.SmartFMap
import com.intellij.util.messages.Topic
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRestClient
import org.jetbrains.plugins.notebooks.jupyter.getModuleToRunJupyterServer
import org.jetbrains.plugins.notebooks.jupyter.server.ManagedServerKind
import org.jetbrains.annotations.ApiStatus.ScheduledForRemoval

@Deprecated("Use the message bus with JupyterRemoteServersSettingsListener")
typealias RemoteServersKnownByAuthorityChangeListener =
  (old: Map<String, ConfiguredServerJupyterModuleConnectionSettings>, new: Map<String, ConfiguredServerJupyterModuleConnectionSettings>) -> Unit

@Service(Service.Level.PROJECT)
class JupyterConnectionParametersSettings(val project: Project) {
  /**
   * getConnectionSettingsForModule never returns null, so the in-memory map is consulted only for
   * modules whose file path is empty.
   */
  fun getConnectionParametersForModule(module: Module): JupyterModuleConnectionSettings {
    val stored =
      module
        .moduleFilePath
        .takeIf { it.isNotEmpty() }
        ?.let { getConnectionSettingsForModule(module) }
    if (stored != null) return stored
    return getStateService().nonPersistentModuleParameters[module] ?: getDefaultConnectionParameters()
  }

  fun getConnectionParametersForModule(moduleFilePath: String): JupyterModuleConnectionSettings {
    return getStateService().moduleParameters[moduleFilePath] ?: getDefaultConnectionParameters()
  }

  fun getSpecifiedConnectionParametersForModule(module: Module): JupyterModuleConnectionSettings? =
    getStateService().moduleParameters[module.moduleFilePath]

  /**
   * A local configured server whose connection parameters are null, or which fails a ping, is
   * dropped and the default is returned; any other settings are passed through unchanged.
   */
  private fun getConnectionSettingsForModule(module: Module): JupyterModuleConnectionSettings {
    val moduleFilePath = module.moduleFilePath
    val connectionSettings = getConnectionParametersForModule(moduleFilePath)

    // A local server that cannot be reached is forgotten
    fun killDeadLocal() {
      // Called only inside the branch that has already checked connectionSettings is
      // ConfiguredServerJupyterModuleConnectionSettings, so the cast succeeds.
      removeRemoteServer(connectionSettings as ConfiguredServerJupyterModuleConnectionSettings)
    }

    return if (connectionSettings is ConfiguredServerJupyterModuleConnectionSettings && connectionSettings.isLocal) {
      val connectionParams =
        connectionSettings.getConnectionParameters(module)
          ?: return killDeadLocal().let { getDefaultConnectionParameters() }
      if (!JupyterRestClient(connectionParams).ping()) killDeadLocal().let { getDefaultConnectionParameters() } else connectionSettings
    } else {
      connectionSettings
    }
  }

  fun setConnectionParametersForModule(module: Module, connectionSettings: JupyterModuleConnectionSettings) {
    val moduleFilePath = module.moduleFilePath
    if (moduleFilePath.isNotEmpty()) setConnectionParametersForModule(moduleFilePath, connectionSettings)
    else {
      // Removes the in-memory entry when the module is disposed, so the map does not keep disposed
      // modules.
      Disposer.register(module) {
        getStateService().nonPersistentModuleParameters -= module
      }
      getStateService().apply {
        nonPersistentModuleParameters = nonPersistentModuleParameters.plus(module, connectionSettings)
      }
      // Only non-local servers are indexed by authority; a local server stays reachable only
      // through its module entry.
      if (connectionSettings is ConfiguredServerJupyterModuleConnectionSettings && !connectionSettings.isLocal) {
        addRemoteServer(connectionSettings)
      }
    }
  }

  fun setConnectionParametersForModule(moduleFilePath: String, connectionParameters: JupyterModuleConnectionSettings) {
    getStateService().apply {
      moduleParameters = moduleParameters.plus(moduleFilePath, connectionParameters)
    }
    if (connectionParameters is ConfiguredServerJupyterModuleConnectionSettings && !connectionParameters.isLocal) {
      addRemoteServer(connectionParameters)
    }
  }

  /**
   * Keyed by URI authority, so a second server with the same authority replaces the earlier entry.
   */
  fun addRemoteServer(params: ConfiguredServerJupyterModuleConnectionSettings) {
    getStateService().let { service ->
      service.knownRemoteServersByAuthority = service.knownRemoteServersByAuthority.plus(params.uri.authority, params)
    }
  }

  /**
   * Removes every persisted module entry that points to a configured server with the same URI, and
   * also its authority entry, from both the current and the legacy store; in-memory entries for
   * path-less modules are left as they are.
   */
  fun removeRemoteServer(params: ConfiguredServerJupyterModuleConnectionSettings) {
    getStateService().let { service ->
      val modules = service.moduleParameters.entries
        .filter { (_, value) -> value is ConfiguredServerJupyterModuleConnectionSettings && value.uri == params.uri }
        .map { it.key }
      service.moduleParameters = service.moduleParameters.minusAll(modules)
      service.knownRemoteServersByAuthority = service.knownRemoteServersByAuthority.minus(params.uri.authority)
      LegacyJupyterConnectionsParametersStateService.instance.let { legacyService ->
        legacyService.moduleParameters = legacyService.moduleParameters.minusAll(modules)
        legacyService.knownRemoteServersByAuthority = legacyService.knownRemoteServersByAuthority.minus(params.uri.authority)
      }
    }
  }

  /**
   * The module lookup runs under a read action; a null file or no matching module gives the
   * default settings.
   */
  fun guessConnectionSettings(project: Project, virtualFile: VirtualFile?): JupyterModuleConnectionSettings {
    if (virtualFile == null) return getDefaultConnectionParameters()
    val module = ReadAction.compute<Module?, RuntimeException> { getModuleToRunJupyterServer(project, virtualFile) }
                 ?: return getDefaultConnectionParameters()
    return getConnectionParametersForModule(module) ?: getDefaultConnectionParameters()
  }

  fun getConnectionSettingsForAuthority(authority: String) = getStateService().knownRemoteServersByAuthority[authority]
  fun getKnownAuthorities(): Collection<String> = getStateService().knownRemoteServersByAuthority.keys.toList()
  /**
   * Local servers added directly through addRemoteServer are filtered out here.
   */
  val connectionSettingsForRemoteAuthorities get() = getStateService().knownRemoteServersByAuthority.filterNot { it.value.isLocal }

  @Deprecated("Use REMOTE_SERVERS_TOPIC")
  @ScheduledForRemoval
  fun addKnownRemoteServersByAuthorityChangeListener(
    listener: (old: Map<String, ConfiguredServerJupyterModuleConnectionSettings>, new: Map<String, ConfiguredServerJupyterModuleConnectionSettings>) -> Unit
  ) {
    getStateService().knownRemoteServersByAuthorityChangeListeners.add(listener)
  }

  @Deprecated("Use REMOTE_SERVERS_TOPIC")
  @ScheduledForRemoval
  fun removeKnownRemoteServersByAuthorityChangeListener(
    listener: (old: Map<String, ConfiguredServerJupyterModuleConnectionSettings>, new: Map<String, ConfiguredServerJupyterModuleConnectionSettings>) -> Unit
  ): Boolean =
    getStateServiceIfCreated()?.knownRemoteServersByAuthorityChangeListeners?.remove(listener) ?: true

  @TestOnly
  fun reset() {
    getStateService().let { state ->
      state.moduleParameters = SmartFMap.emptyMap()
      state.knownRemoteServersByAuthority = SmartFMap.emptyMap()
    }
  }

  private fun getStateService() = JupyterConnectionsParametersStateService.getInstance(project)
  /**
   * Lets listener removal avoid creating the state service as a side effect.
   */
  private fun getStateServiceIfCreated() = project.serviceIfCreated<JupyterConnectionsParametersStateService>()

  companion object {
    // Topic named after the listener's canonical class name.
    val REMOTE_SERVERS_TOPIC: Topic<JupyterRemoteServersSettingsListener> =
      Topic.create(JupyterRemoteServersSettingsListener::class.java.canonicalName, JupyterRemoteServersSettingsListener::class.java)

    // Returns a new settings instance on each call, chosen by the current ManagedServerKind.
    fun getDefaultConnectionParameters(): JupyterModuleConnectionSettings =
      when (ManagedServerKind.get()) {
        ManagedServerKind.LEGACY -> LegacyManagedServerJupyterModuleConnectionSettings()
        ManagedServerKind.EXTENDED -> ExtendedManagedServerJupyterModuleConnectionSettings()
        ManagedServerKind.RUN_CONF -> RunConfigurationManagedServerJupyterModuleConnectionSettings(null)
      }

    @JvmStatic
    fun getInstance(project: Project) = project.service<JupyterConnectionParametersSettings>()
  }
}
