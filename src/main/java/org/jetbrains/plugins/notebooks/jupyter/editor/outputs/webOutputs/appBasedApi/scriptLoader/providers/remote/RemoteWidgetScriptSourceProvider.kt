/*
 * Turns the module-to-script-URI mappings that a session-backed script manager reports into remote
 * widget script sources. The manager is created at construction and bound to this provider's
 * lifetime. Each lookup by module name fetches the full list again and scans it, so nothing is
 * cached here between calls.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.remote

import com.intellij.openapi.util.Disposer
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.WidgetScriptSource
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.common.IWidgetScriptSourceProvider

internal class RemoteWidgetScriptSourceProvider(session: JupyterNotebookSession) : IWidgetScriptSourceProvider {

    private val scriptManager: RemoteIPyWidgetScriptManager


    init {
        // Registering the manager as a child disposable of this provider means disposing the
        // provider also disposes the manager.
        scriptManager = RemoteIPyWidgetScriptManager(session).also { Disposer.register(this, it) }
    }

    override fun dispose() {}

    override fun getBaseUrl(): String = scriptManager.getBaseUrl()

    override suspend fun getWidgetScriptSource(
        moduleName: String,
        moduleVersion: String,
        isWebViewOnline: Boolean?
    ): WidgetScriptSource? {
        // Names match case-insensitively, so "IPyWidgets" finds "ipywidgets". Version and online
        // flag do not affect the choice, and no match gives null.
        return getWidgetScriptSources().firstOrNull { it.moduleName.lowercase().equals(moduleName.lowercase(), true) }
    }

    override suspend fun getWidgetScriptSources(): List<WidgetScriptSource> {
        val mappings = scriptManager.getWidgetModuleMappings()
        // Null or empty mappings give an empty list, which makes every name lookup return null.
        if (mappings.isNullOrEmpty()) {
            return emptyList()
        }

        return mappings.keys.mapNotNull { moduleName ->
            val scriptUri = mappings[moduleName] ?: return@mapNotNull null
            WidgetScriptSource(
                moduleName = moduleName,
                source = WidgetScriptSource.Source.REMOTE,
                scriptUri = scriptUri
            )
        }

    }
}
