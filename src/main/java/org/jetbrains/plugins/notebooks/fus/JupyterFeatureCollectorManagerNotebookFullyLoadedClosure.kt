/*
 * Logs how long a notebook took to load and then, five seconds later, the memory growth measured
 * against a baseline stored earlier on the virtual file. Without that baseline, only the timings
 * are logged.
 */
package org.jetbrains.plugins.notebooks.fus

import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.delay
import kotlin.math.max

internal class JupyterFeatureCollectorManagerNotebookFullyLoadedClosure(
  private val currentTimeMillis: Long,
  private val startTime: Long,
  private val editorLoadedTime: Long,
  private val originalVirtualFile: VirtualFile,
) : suspend () -> Unit {
  override suspend fun invoke() {
    JupyterFeaturesCollector.notebookLoadedTime(
      fullLoad = currentTimeMillis - startTime,
      postEditInitTime = currentTimeMillis - editorLoadedTime
    )

    delay(5000)

    val prevMemoryUsage = originalVirtualFile.getUserData(JupyterFeatureCollectorManager.START_LOAD_NOTEBOOK_MEMORY_KEY) ?: return
    val memoryUsage = JupyterFeatureCollectorManager.calculateMemoryUsage()
    // A fall in usage logs 0, e.g. 900 now after a baseline of 1000 gives 0.
    val memoryUsed = max(memoryUsage - prevMemoryUsage, 0L)

    JupyterFeaturesCollector.notebookLoadedMemory(memoryUsed)
  }
}
