/*
 * Registers the Python debugger as a notebook debug runner provider and hands out the shared
 * JupyterDebugRunner instance for the notebooks it accepts.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.common

import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.sdk.PythonSdkUtil
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterDebugRunner
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect

class PythonJupyterDebugRunner : JupyterDebugRunnerProvider {
  override fun isSuitable(sdk: Sdk?, virtualFile: VirtualFile): Boolean {
    // All three checks must hold: the file is on the local file system, PythonSdkUtil reports the
    // SDK as not remote, and the notebook's language is the Python Jupyter dialect.
    return virtualFile.isInLocalFileSystem &&
           !PythonSdkUtil.isRemote(sdk) &&
           getNotebook(virtualFile).language == JupyterPyDialect
  }

  override fun getDebugRunner(project: Project, virtualFile: VirtualFile): NotebookDebugRunner {
    return JupyterDebugRunner.getInstance()
  }
}
