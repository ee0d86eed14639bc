package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models

/**
 * A widget extension's entry script ([uri]) and the folder that holds it.
 */
data class WidgetEntryPoint(val uri: String, val widgetFolderName: String)
