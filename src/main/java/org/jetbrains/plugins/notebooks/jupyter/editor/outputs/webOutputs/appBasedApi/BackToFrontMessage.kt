/*
 * Defines a message sent from the backend to the web front end.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

interface BackToFrontMessage {
  val type: String
}
