/*
 * Stores the current memory usage on the virtual file as the baseline that the fully loaded
 * closure later subtracts from.
 */
package org.jetbrains.plugins.notebooks.fus

import com.intellij.openapi.vfs.VirtualFile

internal class JupyterFeatureCollectorManagerStartLoadNotebookClosure(
  private val originalVirtualFile: VirtualFile,
) : suspend () -> Unit {
  override suspend fun invoke() {
    originalVirtualFile.putUserData(JupyterFeatureCollectorManager.START_LOAD_NOTEBOOK_MEMORY_KEY, JupyterFeatureCollectorManager.calculateMemoryUsage())
  }
}
