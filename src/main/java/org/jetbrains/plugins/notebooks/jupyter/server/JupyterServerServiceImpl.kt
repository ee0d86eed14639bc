/*
 * Forwards every JupyterServerService call to one of two project services, chosen by
 * ManagedServerKind.get(). The kind is read again on each call rather than cached, so a change
 * takes effect on the next call. If it changes in between, start, lookup and stop for the same
 * configuration can reach different implementations. The class keeps no state besides the project.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import java.util.concurrent.CompletableFuture

/**
 * Chooses a service implementation based on the [ManagedServerKind] value
 */
class JupyterServerServiceImpl(private val project: Project) : JupyterServerService, Disposable {

  /**
   * Nothing is released here because this class holds no resources of its own.
   */
  override fun dispose() {
  }

  private fun delegate(): JupyterServerService {
    // LEGACY and EXTENDED share the older implementation, and only RUN_CONF uses the
    // run-configuration-based one.
    return when (ManagedServerKind.get()) {
      ManagedServerKind.LEGACY,
      ManagedServerKind.EXTENDED -> project.service<OldJupyterServerServiceImpl>()
      ManagedServerKind.RUN_CONF -> project.service<JupyterServerServiceViaRunConfigurations>()
    }
  }

  override fun getCurrentExecution(managedServerConfiguration: JupyterManagedServerConfiguration): JupyterServerExecution? {
    return delegate().getCurrentExecution(managedServerConfiguration)
  }

  override fun startManagedServer(
    managedServerConfiguration: JupyterManagedServerConfiguration,
    settings: ManagedServerJupyterModuleConnectionSettings?
  ): JupyterServerExecution {
    // A null settings is passed through unchanged to whichever implementation is chosen.
    return delegate().startManagedServer(managedServerConfiguration, settings)
  }

  override fun stopManagedServer(managedServerConfiguration: JupyterManagedServerConfiguration): CompletableFuture<*> {
    return delegate().stopManagedServer(managedServerConfiguration)
  }
}
