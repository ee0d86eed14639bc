package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models

/**
 * The kinds of script loader messages between the front end and the IDE; [code] is the tag on the wire.
 */
@Suppress("EnumEntryName")
enum class ScriptLoaderMessageType(val code: String) {
  /**
   * Each code equals its entry's name; an entry that is renamed must keep its code, because the
   * code is what the wire carries.
   */
  IPyWidgets_IsOnline("IPyWidgets_IsOnline"),
  IPyWidgets_Ready("IPyWidgets_Ready"),
  IPyWidgets_WidgetScriptSourceRequest("IPyWidgets_WidgetScriptSourceRequest"),
  IPyWidgets_WidgetScriptSourceResponse("IPyWidgets_WidgetScriptSourceResponse"),
  IPyWidgets_BaseUrlResponse("IPyWidgets_BaseUrlResponse"),
}
