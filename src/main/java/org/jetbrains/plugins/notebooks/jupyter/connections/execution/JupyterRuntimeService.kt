/*
 * Defines the per-project contract for keeping Jupyter sessions tied to notebook files: looking
 * them up, starting them, switching kernels, and reading or clearing runtime settings. Session
 * creation and deletion are broadcast to Listener subscribers on the message-bus topic, and
 * callers reach the implementation through getInstance.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic
import kotlinx.coroutines.Deferred
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

/**
 * Service that maintains Jupyter sessions for notebook files.
 */
interface JupyterRuntimeService {
  /**
   * The result is nullable because the file may have no session; use getOrCreateSession when one
   * must exist.
   */
  fun getSession(file: VirtualFile): JupyterNotebookSession?

  fun getAllSessions(): Collection<JupyterNotebookSession>

  /**
   * Suspends while a session may be started; fails when none can be obtained for the file.
   */
  suspend fun getOrCreateSession(file: BackedNotebookVirtualFile): JupyterNotebookSession

  fun switchKernel(file: VirtualFile, kernelSpec: JupyterKernelSpec)

  fun getRuntime(file: VirtualFile): JupyterNotebookRuntimeSettings?

  fun clearRuntime(file: VirtualFile): Deferred<Unit>

  interface Listener {
    // Empty default bodies let a subscriber override only the events it cares about.
    fun sessionCreated(session: JupyterNotebookSession) {}

    fun sessionDeleted(session: JupyterNotebookSession) {}

    companion object {
      @JvmField
      val TOPIC: Topic<Listener> = Topic.create("JupyterRuntimeService.Listener", Listener::class.java)
    }
  }

  companion object {

    @JvmStatic
    fun getInstance(project: Project): JupyterRuntimeService {
      // Resolves whichever implementation the project's service container has registered for this
      // interface.
      return project.service<JupyterRuntimeService>()
    }
  }
}
