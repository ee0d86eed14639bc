/*
 * Base class for per-session managers that build a map from require.js module names to paths out
 * of installed widget entry scripts. Subclasses supply the entry points, each script's contents
 * and the nbextensions parent path. getWidgetModuleMappings computes the map once and reuses it
 * until onKernelRestarted clears it. Each script's require.config is extracted, the results are
 * merged, the core widget modules are removed, and an empty map is returned as null.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.common

import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.WidgetEntryPoint
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.JupyterScriptUtils
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.errorOrWarn

internal abstract class BaseIPyWidgetScriptManager(protected open val session: JupyterNotebookSession) : IIPyWidgetScriptManager {
  /**
   * Null means either not computed yet or nothing found; a null result is not remembered, so it is
   * recomputed on every call.
   */
  private var widgetModuleMappings: Map<String, String>? = null

  companion object {
    val logger = Logger.getInstance(javaClass)
  }

  protected abstract suspend fun getWidgetEntryPoints(): List<WidgetEntryPoint>
  protected abstract fun getWidgetScriptSource(uri: String): String
  protected abstract fun getNbExtensionsParentPath(): String?

  override suspend fun getWidgetModuleMappings(): Map<String, String>? {
    widgetModuleMappings?.let { return it }
    // TODO: what if we fail to find widget module mapping?
    widgetModuleMappings = getWidgetModuleMappingsImpl()
    return widgetModuleMappings
  }

  open fun onKernelRestarted() {
    widgetModuleMappings = null
  }

  private suspend fun getWidgetModuleMappingsImpl(): Map<String, String>? {
    val entryPoints = getWidgetEntryPoints()
    // Entry points are fetched first, but a missing parent path still makes the whole result null.
    val baseUrl = getNbExtensionsParentPath() ?: return null
    return entryPoints
      .map { getConfigFromWidget(baseUrl, it.uri, it.widgetFolderName)?.map { x -> x.key to x.value }?.toMap() }
      .reduceOrNull { acc, map -> (acc ?: emptyMap()) + (map ?: emptyMap()) }
      ?.toMutableMap()
      ?.also {
        // These core widget packages are removed from the map whatever the scripts declared.
        it.remove("jupyter-js-widgets")
        it.remove("@jupyter-widgets/base")
        it.remove("@jupyter-widgets/controls")
        it.remove("@jupyter-widgets/output")
      }
      ?.takeIf { it.isNotEmpty() }
  }

  /**
   * One broken widget yields null instead of aborting the merge; logs show at most 100 characters
   * of the script reference.
   */
  private fun getConfigFromWidget(baseUrl: String, script: String, widgetFolderName: String): Map<String, String>? {
    return try {
      val contents = getWidgetScriptSource(script)
      JupyterScriptUtils.extractRequireConfigFromWidgetEntry(baseUrl, contents).also {
        if (it == null) {
          logger.info("Failed to extract require.config from widget for $widgetFolderName from ${script.take(100)}", null)
        }
      }
    }
    catch (ex: Exception) {
      logger.errorOrWarn("Failed to extract require.config entry for $widgetFolderName from ${script.take(100)}", ex)
      null
    }
  }
}
