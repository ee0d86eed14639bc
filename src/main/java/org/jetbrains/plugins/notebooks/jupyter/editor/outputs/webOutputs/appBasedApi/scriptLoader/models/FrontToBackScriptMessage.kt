package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models

/**
 * A script loader message from the front end: its [ScriptLoaderMessageType.code] and its fields.
 */
data class FrontToBackScriptMessage(val code: String, val payload: Map<String, Any?> = emptyMap())
