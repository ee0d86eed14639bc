/*
 * Chooses the remote Jupyter debug runner for Python notebooks that are remote or run on a remote
 * SDK.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.sdk.PythonSdkUtil
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.jupyter.debugger.common.JupyterDebugRunnerProvider
import org.jetbrains.plugins.notebooks.jupyter.debugger.common.NotebookDebugRunner
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteVirtualFile

class PythonJupyterRemoteDebugRunner : JupyterDebugRunnerProvider {
  /**
   * A remote origin file or a remote SDK suffices, but the notebook must use the Python dialect; a
   * missing notebook gives false.
   */
  override fun isSuitable(sdk: Sdk?, virtualFile: VirtualFile): Boolean =
    (getOriginFile(virtualFile) as? JupyterRemoteVirtualFile != null || PythonSdkUtil.isRemote(sdk)) &&
    virtualFile.getNotebook()?.language == JupyterPyDialect

  /**
   * Returns the shared runner for every project and file.
   */
  override fun getDebugRunner(project: Project, virtualFile: VirtualFile): NotebookDebugRunner {
    return JupyterRemoteDebugRunner.getInstance()
  }

}
