/*
 * Chooses the debug runner for a notebook file. It asks each provider registered under the
 * extension point, in registration order, whether it suits the file and the SDK of the file's
 * module. The first provider that accepts supplies the runner. Otherwise a
 * DefaultJupyterDebugRunner is returned.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.common

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile

interface JupyterDebugRunnerProvider {
  fun isSuitable(sdk: Sdk?, virtualFile: VirtualFile): Boolean

  fun getDebugRunner(project: Project, virtualFile: VirtualFile): NotebookDebugRunner

  companion object {
    private val ID: String = "org.jetbrains.plugins.notebooks.jupyter.notebookDebugRunnerProvider"
    private val EP_NAME: ExtensionPointName<JupyterDebugRunnerProvider> =
      ExtensionPointName.create<JupyterDebugRunnerProvider>(ID)

    fun getSuitableDebugRunner(project: Project, virtualFile: VirtualFile): NotebookDebugRunner {
      for (extension in EP_NAME.extensions) {
        // The module is resolved from the notebook's origin file. The SDK is null when no module
        // contains that file, so providers must accept a null SDK.
        val module = ModuleUtilCore.findModuleForFile(getOriginFile(virtualFile), project)
        val sdk = if (module == null) {
          null
        }
        else {
          ModuleRootManager.getInstance(module).sdk
        }

        if (extension.isSuitable(sdk, virtualFile)) return extension.getDebugRunner(project, virtualFile)
      }

      // This is reached when no extensions are registered or none accepts, so callers always get a
      // non-null runner.
      return DefaultJupyterDebugRunner(project, virtualFile)
    }
  }
}
