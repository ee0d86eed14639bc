/*
 * Exception callback that passes the exception, with the captured project, to JupyterErrorReporter
 * to be both shown and logged.
 */
package com.intellij.pycharm.ds.jupyter.sql.run

import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.jupyter.connections.ui.JupyterErrorReporter

internal class JupyterSqlTaskExecutorExecuteIfApplicablePythonTaskClosure(private val project: Project) : (Exception) -> Unit {
  override fun invoke(e: Exception) {
    JupyterErrorReporter.displayAndLogError(project, e)
  }
}
