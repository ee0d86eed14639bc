/*
 * Contract for a Disposable manager that supplies widget module mappings and a base URL.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.common

import com.intellij.openapi.Disposable

internal interface IIPyWidgetScriptManager : Disposable {
  suspend fun getWidgetModuleMappings(): Map<String, String>?
  fun getBaseUrl(): String?
}
