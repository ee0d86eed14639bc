/*
 * Shows an informational project notification saying the kernel was changed to the server kernel
 * spec's display name. The count argument is 1 when no original kernel name is known and 2
 * otherwise. A missing name is passed as an empty string.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

internal class JupyterRuntimeServiceImplCreateSessionClosure(
  private val originalKernelName: String?,
  private val kernelSpecFromServer: JupyterKernelSpec,
  private val service: JupyterRuntimeServiceImpl,
) : () -> Unit {
  override fun invoke() {
    Notification(
      "Jupyter",
      JupyterBundle.message("notification.changed.kernel.title"),
      JupyterBundle.message(
        "notification.changed.kernel.content",
        if (originalKernelName == null) 1 else 2,
        originalKernelName ?: "",
        kernelSpecFromServer.displayName),
      NotificationType.INFORMATION,
    ).notify(service.project)
  }
}
