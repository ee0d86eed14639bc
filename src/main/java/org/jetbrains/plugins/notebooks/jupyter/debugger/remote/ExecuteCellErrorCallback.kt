/*
 * When cell execution fails with an exception, logs it at info level and stops the current debug
 * session.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

internal class ExecuteCellErrorCallback(
  private val adapter: JupyterRemoteDebuggerAdapter
) : ((Exception) -> Unit) {

  override fun invoke(e: Exception) {
    JupyterRemoteDebugLog.LOG.info("Cell execution finished with the error: '$e'.")

    adapter.debugProcess.session.stop()
  }
}
