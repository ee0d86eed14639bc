/*
 * CDN base URLs, probed in declaration order, each ending with '/'.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.cdn

internal enum class WidgetCDNs(val url: String) {
  UNPKG("https://unpkg.com/"),

  JSDelivr("https://cdn.jsdelivr.net/npm/")
}
