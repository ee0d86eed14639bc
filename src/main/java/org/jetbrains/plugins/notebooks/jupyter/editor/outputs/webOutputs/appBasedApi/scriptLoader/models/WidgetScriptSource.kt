package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models

/**
 * Where the front end loads a widget module's script from; a source without [scriptUri] tells the front end that the
 * module was not found.
 */
data class WidgetScriptSource(
  val moduleName: String,
  val source: Source? = null,
  val scriptUri: String? = null,
  val requestId: String? = null,
) {
  enum class Source { CDN, LOCAL, REMOTE }
}
