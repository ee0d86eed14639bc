/*
 * Turns the local manager's module-to-script mappings into widget script sources with URIs that
 * webviews can load. Each provider owns one LocalIPyWidgetScriptManager, registered with Disposer
 * as its child, and one ScriptUriConverter for the notebook file. The rewrite to the
 * BASE_EXTENSION_PATH form only takes effect once getBaseUrl has stored the base path on the file.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.local

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.WidgetScriptSource
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.common.IWidgetScriptSourceProvider

internal class LocalWidgetScriptSourceProvider(
  notebookFile: VirtualFile,
  session: JupyterNotebookSession,
) : IWidgetScriptSourceProvider {
  private val localResourceUriConverter: ScriptUriConverter = ScriptUriConverter(notebookFile)

  private val scriptManager = LocalIPyWidgetScriptManager(session)

  init {
    Disposer.register(this, scriptManager)
  }

  override fun getBaseUrl(): String? {
    val toResource = scriptManager.getBaseUrl() ?: return null
    return localResourceUriConverter.asWebviewUri(toResource)
  }

  /**
   * Matches case-insensitively on the module name only. moduleVersion and isWebViewOnline are
   * ignored, and the full list is rebuilt on each call.
   */
  override suspend fun getWidgetScriptSource(moduleName: String, moduleVersion: String, isWebViewOnline: Boolean?): WidgetScriptSource? {
    return getWidgetScriptSources().find { it.moduleName.lowercase().equals(moduleName.lowercase(), ignoreCase = true) }
  }

  override suspend fun getWidgetScriptSources(): List<WidgetScriptSource> {
    val map = scriptManager.getWidgetModuleMappings()
    if (map.isNullOrEmpty()) return emptyList()

    // Entries with a null value are dropped. Each kept script is marked Source.LOCAL, with its
    // path passed through the converter.
    return map.keys.mapNotNull { moduleName ->
      val resource = map[moduleName] ?: return@mapNotNull null
      val scriptUri = localResourceUriConverter.asWebviewUri(resource)
      WidgetScriptSource(moduleName, WidgetScriptSource.Source.LOCAL, scriptUri)
    }
  }

  override fun onKernelRestarted() {
    scriptManager.onKernelRestarted()
  }

  override fun dispose() {}
}
