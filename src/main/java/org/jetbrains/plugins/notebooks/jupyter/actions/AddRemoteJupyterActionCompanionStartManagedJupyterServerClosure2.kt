/*
 * Stores managed-server connection settings on a module and starts a server for it with
 * serverPathStr. The module is either the one whose base path equals the given file's path or one
 * created by attaching that directory to the project. Lookup, configuration and Project view
 * selection of an existing module run on the EDT. The attach happens only when that step finds
 * nothing, and its callback repeats the same settings-then-start sequence.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.ide.impl.ProjectViewSelectInTarget
import com.intellij.openapi.application.EDT
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.attachToProjectAsync
import com.jetbrains.python.sdk.baseDir
import com.jetbrains.python.sdk.basePath
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings

class AddRemoteJupyterActionCompanionStartManagedJupyterServerClosure2(
  private val project: Project,
  private val file: VirtualFile,
  private val connectionSettings: ManagedServerJupyterModuleConnectionSettings,
  private val serverPathStr: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Reuses a module whose base path is the file, if there is one, and starts the server for it
    val existingModule = withContext(Dispatchers.EDT) {
      ModuleManager.getInstance(project).modules.firstOrNull { it.basePath == file.path }?.let {
        JupyterConnectionParametersSettings.getInstance(it.project).setConnectionParametersForModule(it, connectionSettings)
        AddRemoteJupyterAction.startServer(it, serverPathStr, connectionSettings)
        ProjectViewSelectInTarget.select(project, it.baseDir, "ProjectPane", null, it.baseDir, false)
        // Returning the module makes the EDT block non-null only when an existing module was
        // configured.
        it
      }
    }
    if (existingModule == null) {
      // Runs after leaving the EDT context and suspends during the attach; unlike the
      // existing-module branch, no Project view selection follows.
      attachToProjectAsync(project, Path.of(FileUtil.toSystemDependentName(file.path))) { _, module ->
        JupyterConnectionParametersSettings.getInstance(module.project).setConnectionParametersForModule(module, connectionSettings)
        AddRemoteJupyterAction.startServer(module, serverPathStr, connectionSettings)
      }
    }
  }
}
