package org.jetbrains.plugins.notebooks.jupyter.connections.management

/**
 * Builds Jupyter server startup command line argument for root directory.
 */
internal object JupyterServerCommandsJupyterTargetedCommandLinePythonModuleExecutionClosure1x3 : (String?) -> String {
  /**
   * A null path is interpolated as the text "null" instead of being left out.
   */
  override fun invoke(remotePath: String?): String = "--notebook-dir=$remotePath"
}
