package org.jetbrains.plugins.notebooks.jupyter.connections

/**
 * An exception about a Jupyter process, carrying its [exitCode], if any, and its stderr output as the message.
 */
class JupyterProcessException(
  val exitCode: Int?,
  stderrData: String
) : RuntimeException(stderrData)
