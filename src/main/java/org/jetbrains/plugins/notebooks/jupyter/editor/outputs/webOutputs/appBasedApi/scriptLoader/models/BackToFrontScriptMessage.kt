package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models

import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.BackToFrontMessage

/**
 * A script loader answer to the front end: its [ScriptLoaderMessageType.code] and what it carries.
 */
data class BackToFrontScriptMessage(val code: String, val payload: Any?) : BackToFrontMessage {
  /**
   * A fixed tag that marks every script loader answer on the wire.
   */
  override val type: String = "backFrontScriptMessage"
}
