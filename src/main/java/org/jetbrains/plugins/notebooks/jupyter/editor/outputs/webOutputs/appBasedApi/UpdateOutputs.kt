/*
 * Back-to-front message listing output ids to remove, outputs to add and JavaScript strings.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

class UpdateOutputs(
  val remove: Array<String>,
  val add: Array<Output>,
  val js: Array<String>
) : BackToFrontMessage {
  override val type: String = "backFrontUpdateOutputs"
}
