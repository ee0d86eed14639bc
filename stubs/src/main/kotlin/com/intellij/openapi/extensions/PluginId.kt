// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.extensions

/** The id of a plug-in. */
data class PluginId(val idString: String) {
  companion object {
    @JvmStatic
    fun getId(idString: String) = PluginId(idString)
  }
}
