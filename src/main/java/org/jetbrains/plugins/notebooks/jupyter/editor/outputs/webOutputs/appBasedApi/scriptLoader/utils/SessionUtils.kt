package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils

import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession

/**
 * The home path of the interpreter that runs the session's server, when that interpreter is on this machine; null for
 * servers on a target or without a known interpreter.
 */
fun JupyterNotebookSession.getSdkHomePath(): String? {
  val parameters = jupyterServer.connectionParameters
  // An interpreter path on a target means nothing on this machine, so a targeted server gives null
  // even when it has an sdk set.
  if (parameters.serverPath is JupyterConnectionParameters.ServerPath.Targeted) return null
  return parameters.sdk?.homePath
}
