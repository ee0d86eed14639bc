package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models

/**
 * The front end's request for the script of one widget module.
 */
data class SourceScriptRequest(val moduleName: String, val moduleVersion: String, val requestId: String)
