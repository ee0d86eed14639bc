/*
 * Keeps a service's Jupyter connection settings in memory and converts them to and from the
 * persisted JupyterConnectionParametersState. loadState turns each stored ModuleState into a typed
 * connection setting and fills moduleParameters and knownRemoteServersByAuthority. getState
 * rebuilds ModuleState objects from those maps. legacySettingsCache, filled by loadState, lets
 * getState write back stored fields that the current managed settings type doesn't hold. Assigning
 * knownRemoteServersByAuthority notifies the application message bus and the registered listeners.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.module.Module
import com.intellij.util.SmartFMap
import com.intellij.util.containers.ContainerUtil
import com.jetbrains.python.sdk.PythonSdkUtil
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.server.ManagedServerKind
import java.net.URI
import java.util.concurrent.ConcurrentMap

/**
 * Sealed base for the persistent state services; the three maps are replaced as whole immutable
 * SmartFMap values rather than changed in place, so readers of a volatile field always see a
 * complete map.
 */
sealed class StateServiceBase : PersistentStateComponent<JupyterConnectionParametersState>, Disposable {
  /**
   * Connections for modules that were not loaded from state.
   */
  @Volatile
  var nonPersistentModuleParameters: SmartFMap<Module, JupyterModuleConnectionSettings> = SmartFMap.emptyMap()

  /**
   * Connections loaded from state, keyed by module name.
   */
  @Volatile
  var moduleParameters: SmartFMap<String, JupyterModuleConnectionSettings> = SmartFMap.emptyMap()

  /**
   * Listeners called with the previous and the new value whenever [knownRemoteServersByAuthority] changes.
   */
  val knownRemoteServersByAuthorityChangeListeners = mutableListOf<(prev: Map<String, ConfiguredServerJupyterModuleConnectionSettings>, new: Map<String, ConfiguredServerJupyterModuleConnectionSettings>) -> Unit>()

  /**
   * Remote server configurations keyed by URI authority.
   */
  @Volatile
  var knownRemoteServersByAuthority: SmartFMap<String, ConfiguredServerJupyterModuleConnectionSettings> = SmartFMap.emptyMap()
    set(newValue) {
      // The old value is read before the write so that both values can be handed to the
      // subscribers.
      val oldValue = knownRemoteServersByAuthority
      field = newValue
      // Assigning an equal map publishes nothing and calls no listener.
      if (oldValue != newValue) {
        ApplicationManager
          .getApplication()
          .messageBus
          .syncPublisher(JupyterConnectionParametersSettings.REMOTE_SERVERS_TOPIC)
          .changed(oldValue, newValue)
        // Listeners run after the message bus subscribers, in the order they were added, on the
        // thread that made the assignment.
        knownRemoteServersByAuthorityChangeListeners.forEach { it(oldValue, newValue) }
      }
    }

  override fun dispose() {
  }

  // region To JupyterConnectionParametersState

  /**
   * Managed server settings remembered per module name by [loadState],
   * so that [getState] can write back the values the current settings don't hold.
   */
  private val legacySettingsCache: ConcurrentMap<String, ModuleState> = ContainerUtil.createConcurrentWeakMap()

  /**
   * Only moduleParameters is written out; nonPersistentModuleParameters is never included.
   */
  override fun getState(): JupyterConnectionParametersState {
    // Each managed settings type holds only some ModuleState fields, so the missing ones are taken
    // from legacySettingsCache for the same module name, or left null when nothing was cached.
    val moduleParametersState = moduleParameters
      .mapValues { (moduleName, connectionSettings: JupyterModuleConnectionSettings) ->
        when (connectionSettings) {
          is LegacyManagedServerJupyterModuleConnectionSettings -> ModuleState(
            managed = true,
            port = connectionSettings.port,
            sdkHomePath = connectionSettings.sdkHomePath,
            runConfigurationId = legacySettingsCache[moduleName]?.runConfigurationId,
            sdkName = legacySettingsCache[moduleName]?.sdkName,
            argv = legacySettingsCache[moduleName]?.argv,
            environmentVariables = legacySettingsCache[moduleName]?.environmentVariables,
          )

          is RunConfigurationManagedServerJupyterModuleConnectionSettings -> ModuleState(
            managed = true,
            port = legacySettingsCache[moduleName]?.port,
            sdkHomePath = legacySettingsCache[moduleName]?.sdkHomePath,
            runConfigurationId = connectionSettings.settingsId,
            sdkName = legacySettingsCache[moduleName]?.sdkName,
            argv = legacySettingsCache[moduleName]?.argv,
            environmentVariables = legacySettingsCache[moduleName]?.environmentVariables,
          )

          is ExtendedManagedServerJupyterModuleConnectionSettings ->
            legacySettingsCache[moduleName]
              .let { oldValue ->
                if (oldValue != null && loadExtendedManagedServerSettings(from = oldValue) == connectionSettings) {
                  // If the cached state converts back to equal settings, it is saved unchanged,
                  // which keeps its port, sdkHomePath and runConfigurationId.
                  oldValue
                }
                else {
                  // An empty argv, or one equal to "notebook --no-browser", is stored as null so
                  // that loading rebuilds the default. For example, with a cached port 8888 the
                  // reload produces "notebook --no-browser --port=8888".
                  ModuleState(
                    managed = true,
                    port = legacySettingsCache[moduleName]?.port,
                    sdkHomePath = legacySettingsCache[moduleName]?.sdkHomePath,
                    runConfigurationId = legacySettingsCache[moduleName]?.runConfigurationId,
                    sdkName = connectionSettings.sdkName,
                    argv = connectionSettings.argv.takeIf { it.isNotEmpty() && it != "notebook --no-browser" },
                    environmentVariables = connectionSettings.environmentVariables.takeIf { it.isNotEmpty() },
                  )
                }
              }

          is ConfiguredServerJupyterModuleConnectionSettings ->
            connectionSettings.toModuleState()
        }
      }
      .toMutableMap()

    // Known remote servers are saved as a sorted list, or as null when there are none.
    val knownRemoteServersState =
      knownRemoteServersByAuthority.values
        .asSequence()
        .map { it.toModuleState() }
        .sortedWith(StateServiceBaseGetStateInlinedSortedByClosure())
        .toMutableList()
        .takeIf { it.isNotEmpty() }

    // Empty collections become null, so nothing is stored for them.
    return JupyterConnectionParametersState(
      moduleParameters = moduleParametersState.takeIf { it.isNotEmpty() },
      knownRemoteServers = knownRemoteServersState,
    )
  }

  /**
   * The token is saved only for JupyterNotebookAuthHandler; other handlers contribute just their
   * type and the parameters returned by save().
   */
  private fun ConfiguredServerJupyterModuleConnectionSettings.toModuleState(): ModuleState {
    val authHandler = this.authHandler
    return ModuleState(
      managed = false,
      urlString = this.uri.toASCIIString(),
      token = (authHandler as? JupyterNotebookAuthHandler)?.token,
      authType = authHandler.type,
      authParams = authHandler.save().toMutableMap(),
      isLocal = isLocal,
    )
  }

  // endregion

  // region From JupyterConnectionParametersState

  override fun loadState(state: JupyterConnectionParametersState) {
    // Cleared first so that cached entries for modules missing from the new state cannot be
    // written back by getState.
    legacySettingsCache.clear()

    // Entries that fail to load are dropped, and a null map in the state yields an empty map.
    moduleParameters = state.moduleParameters
      ?.entries
      ?.asSequence()
      ?.mapNotNull { (moduleName, moduleState) ->
        loadModuleState(moduleName, moduleState)
          ?.let { moduleName to it }
      }
      ?.fold(SmartFMap.emptyMap<String, JupyterModuleConnectionSettings>()) { acc, (moduleName, connection) ->
        acc.plus(moduleName, connection)
      }
      ?: SmartFMap.emptyMap()

    // Collect remote servers both from the known servers list and from the module connections.
    knownRemoteServersByAuthority =
      (state.knownRemoteServers?.asSequence() ?: emptySequence())
        .mapNotNull { (loadModuleState(moduleName = null, it) as? ConfiguredServerJupyterModuleConnectionSettings) }
        .plus(moduleParameters.values.asSequence().mapNotNull(StateServiceBaseLoadStateRemoteConfigurationsClosure2))
        .fold(SmartFMap.emptyMap<String, ConfiguredServerJupyterModuleConnectionSettings>()) { acc, conf ->
          acc.plus(conf.uri.authority, conf)
        }
  }

  /**
   * [moduleName] is used to cache managed server settings, so that [getState] can save them back.
   * It is `null` when the settings don't belong to a particular module, e.g. for known remote servers.
   */
  private fun loadModuleState(moduleName: String?, value: ModuleState): JupyterModuleConnectionSettings? {
    // The settings class depends on the managed server kind current at load time, not on which
    // fields were stored. For example, a state holding only runConfigurationId, loaded under
    // LEGACY, gives null sdkHomePath and port, and the id survives only in the cache.
    return if (value.managed) {
      // Managed settings are always loaded with the current managed server kind
      val kind = ManagedServerKind.get()
      when (kind) {
        ManagedServerKind.RUN_CONF ->
          RunConfigurationManagedServerJupyterModuleConnectionSettings(
            settingsId = value.runConfigurationId,
          )

        ManagedServerKind.LEGACY ->
          LegacyManagedServerJupyterModuleConnectionSettings(
            sdkHomePath = value.sdkHomePath,
            port = value.port,
          )

        ManagedServerKind.EXTENDED ->
          loadExtendedManagedServerSettings(from = value)
      }
        .also {
          // The raw state is cached only when a module name is given; remote servers loaded with a
          // null name are not cached.
          moduleName?.let { legacySettingsCache[it] = value }
        }
    }
    else {
      // A non-managed entry without a URL cannot be loaded and is skipped.
      val urlString = value.urlString ?: return null
      val isLocal = value.isLocal ?: false
      val authType = value.authType
      if (authType != null) {
        // The first registered factory whose type matches is used; with no matching factory, or a
        // null result from load, the entry is dropped.
        val authHandlerFactory = JupyterAuthHandler.Factory.EP_NAME.extensionList.firstOrNull { it.type == authType }
        authHandlerFactory?.load(value.authParams ?: emptyMap(), urlString)?.let {
          ConfiguredServerJupyterModuleConnectionSettings(URI.create(urlString), it, isLocal)
        }
      }
      else {
        // With no auth type the entry is read as token authentication, and a null token is passed
        // through as it is.
        ConfiguredServerJupyterModuleConnectionSettings(URI.create(urlString), JupyterNotebookAuthHandler(value.token))
      }
    }
  }

  /**
   * Builds extended managed settings from a stored state. A missing argv falls back to "notebook
   * --no-browser", with the port appended when one is stored, and missing environment variables
   * become an empty map. A missing SDK name falls back to the name of the first SDK with the same
   * non-empty home path, and otherwise to an empty string.
   */
  private fun loadExtendedManagedServerSettings(from: ModuleState): ExtendedManagedServerJupyterModuleConnectionSettings {
    return ExtendedManagedServerJupyterModuleConnectionSettings(
      argv = from.argv ?: run {
        val argv = "notebook --no-browser"
        from.port?.let { "$argv --port=$it" } ?: argv
      },
      environmentVariables = from.environmentVariables ?: emptyMap(),
      sdkName = from.sdkName
                // without a stored SDK name, look the SDK up by its home path
                ?: from.sdkHomePath
                  ?.takeIf { it.isNotEmpty() }
                  ?.let { sdkHomePath ->
                    PythonSdkUtil.getAllSdks().firstOrNull { it.homePath == sdkHomePath }?.name
                  }
                ?: ""
    )
  }

  // endregion
}
