/*
 * Contract for finding a widget module's script source by name and version. The defaults give an
 * empty source list, a null base URL and a no-op restart hook. A null isWebViewOnline means the
 * online state is unknown.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.common

import com.intellij.openapi.Disposable
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.WidgetScriptSource

internal interface IWidgetScriptSourceProvider : Disposable {
  suspend fun getWidgetScriptSource(moduleName: String, moduleVersion: String, isWebViewOnline: Boolean? = null): WidgetScriptSource?
  suspend fun getWidgetScriptSources(): List<WidgetScriptSource> = emptyList()

  fun getBaseUrl(): String? {
    return null
  }

  fun onKernelRestarted() {}
}
