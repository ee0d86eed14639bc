/*
 * Applies configured-server connection settings to the module whose base path is the given
 * directory. When no module has that path, it attaches the directory to the project and configures
 * the module that the attach creates.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.ide.impl.ProjectViewSelectInTarget
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.PlatformProjectOpenProcessor
import com.jetbrains.python.sdk.baseDir
import com.jetbrains.python.sdk.basePath
import java.nio.file.Paths
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings

class AddRemoteJupyterActionCompanionAddLocalJupyterConnectionClosure2(
  private val project: Project,
  private val file: VirtualFile,
  private val connectionSettings: ConfiguredServerJupyterModuleConnectionSettings,
) : () -> Unit {
  override fun invoke() {
    // Matching uses exact string equality of paths, and the first matching module wins.
    val module = ModuleManager.getInstance(project).modules.firstOrNull { it.basePath == file.path }
    if (module != null) {
      AddRemoteJupyterAction.setConnectionSettings(module, connectionSettings)
      // Reveals the configured module's base directory in the Project view pane.
      ProjectViewSelectInTarget.select(project, module.baseDir, "ProjectPane", null, module.baseDir, false)
    }
    else {
      // Converts the path to system-dependent separators before attaching, and applies the
      // settings in the callback that receives the newly attached module.
      PlatformProjectOpenProcessor.attachToProject(project, Paths.get(FileUtil.toSystemDependentName(file.path))) { _, module ->
        AddRemoteJupyterAction.setConnectionSettings(module, connectionSettings)
      }
    }
  }
}
