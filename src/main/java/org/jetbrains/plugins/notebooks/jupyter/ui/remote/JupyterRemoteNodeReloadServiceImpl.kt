/*
 * Reloads batches of remote nodes in the background. Each call builds a ReloadSession on the
 * calling thread and launches it on a pool that runs at most one task at a time. Sessions
 * therefore run one after another, in the order they were submitted.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.util.concurrency.AppExecutorUtil
import java.util.concurrent.ExecutorService

class JupyterRemoteNodeReloadServiceImpl(val project: Project) : JupyterRemoteNodeReloadService, Disposable {
  /**
   * The bound of one serializes reloads. Passing this as the parent ties the executor's lifetime
   * to the service.
   */
  private val executor: ExecutorService = AppExecutorUtil.createBoundedApplicationPoolExecutor("Jupyter Reload File Pool",
                                                                                              AppExecutorUtil.getAppExecutorService(),
                                                                                              1,
                                                                                              this)

  override fun reloadNodes(nodes: Collection<JupyterRemoteNode>) {
    // An empty collection throws IllegalArgumentException before anything is queued.
    require(nodes.isNotEmpty()) { "An empty collection of nodes to reload was passed." }
    val session = ReloadSession(project, nodes)
    executor.submit {
      session.launch()
    }
  }

  /**
   * There is nothing to release here; the executor is already tied to this service's disposal.
   */
  override fun dispose() {}
}
