/*
 * Turns a module's Jupyter connection settings into connection parameters. Configured-server
 * settings always become direct parameters for their URI, marked not dedicated and carrying their
 * auth handler. Managed-server settings are resolved through the managed server configuration for
 * the module and file. The lookup functions return parameters only when the current execution has
 * reached the started state, while getOrCreateConnectionParameters starts a server and blocks
 * until it connects.
 */
@file:JvmName("JupyterModuleConnectionSettingsKt")

package org.jetbrains.plugins.notebooks.jupyter.connections

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters.Location.Direct
import org.jetbrains.plugins.notebooks.jupyter.getModuleToRunJupyterServerOrThrow
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterManagedServerConfigurationProvider
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerFinished
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerService
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStarted
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStarting
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerState
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStopped
import java.util.concurrent.ExecutionException

/**
 * @return null if no server is ready
 */
fun JupyterModuleConnectionSettings.getConnectionParameters(project: Project, virtualFile: VirtualFile?): JupyterConnectionParameters? =
  when (this) {
    is ManagedServerJupyterModuleConnectionSettings -> {
      // A null file, or one that belongs to no module, yields null without consulting the server
      // service.
      virtualFile?.let { ModuleUtilCore.findModuleForFile(it, project) }
        ?.let { module -> getManagedServerEffectiveConnectionParameters(module, virtualFile) }
    }
    is ConfiguredServerJupyterModuleConnectionSettings -> {
      // The uri and authHandler come from the settings object itself, and no running server is
      // checked.
      JupyterConnectionParameters(
        Direct(uri),
        isDedicated = false,
        authHandler = authHandler,
      )
    }
  }

/**
 * @return null if no server is ready
 */
fun JupyterModuleConnectionSettings.getConnectionParameters(module: Module): JupyterConnectionParameters? =
  when (this) {
    is ManagedServerJupyterModuleConnectionSettings -> {
      // No file is given here, so the configuration is looked up with a null file.
      getManagedServerEffectiveConnectionParameters(module)
    }
    is ConfiguredServerJupyterModuleConnectionSettings -> {
      JupyterConnectionParameters(
        Direct(uri),
        isDedicated = false,
        authHandler = authHandler,
      )
    }
  }

/**
 * Starts a managed server as needed.
 * Waits for the managed server if was started.
 */
fun JupyterModuleConnectionSettings.getOrCreateConnectionParameters(project: Project, file: VirtualFile): JupyterConnectionParameters =
  when (this) {
    is ManagedServerJupyterModuleConnectionSettings -> {
      val module = getModuleToRunJupyterServerOrThrow(project, file)
      val managedServerConfiguration = JupyterManagedServerConfigurationProvider.getJupyterManagedServerConfiguration(module, file)
      val managedServer = JupyterServerService
        .getInstance(project)
        .startManagedServer(managedServerConfiguration)
      try {
        // Blocks the calling thread until the managed server's connection completes or fails.
        managedServer.connectionFuture.get()
      }
      catch (err: ExecutionException) {
        // Unwraps the failure so callers see the exception raised while connecting rather than the
        // ExecutionException wrapper; the wrapper itself is rethrown only when it has no cause.
        throw err.cause ?: err
      }
    }
    is ConfiguredServerJupyterModuleConnectionSettings -> {
      JupyterConnectionParameters(
        Direct(uri),
        isDedicated = false,
        authHandler = authHandler,
      )
    }
  }

/**
 * Builds the same direct parameters as the configured-server branches of the functions above.
 */
fun ConfiguredServerJupyterModuleConnectionSettings.toConnectionParameters(): JupyterConnectionParameters {
  return JupyterConnectionParameters(Direct(uri),
                                     isDedicated = false,
                                     authHandler = authHandler,
  )
}

private fun getManagedServerEffectiveConnectionParameters(
  module: Module,
  virtualFile: VirtualFile? = null,
): JupyterConnectionParameters? {
  val managedServerConfiguration = JupyterManagedServerConfigurationProvider.getJupyterManagedServerConfiguration(module, virtualFile)
  val currentServerExecution = JupyterServerService.getInstance(module.project).getCurrentExecution(managedServerConfiguration)
  // No current execution gives null; otherwise only a started server yields parameters, so a
  // server that is still starting, stopped or finished also gives null.
  return currentServerExecution?.state?.accept(object : JupyterServerState.Visitor<JupyterConnectionParameters?> {
    override fun visit(state: JupyterServerStopped) = null
    override fun visit(state: JupyterServerStarting) = null
    override fun visit(state: JupyterServerStarted) = state.connectionParameters
    override fun visit(state: JupyterServerFinished) = null
  })
}
