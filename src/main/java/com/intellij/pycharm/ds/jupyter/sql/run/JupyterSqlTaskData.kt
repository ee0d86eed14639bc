/*
 * Holds the data source and the target variable name for an SQL run. The data is stored in a
 * task's options under `key`, and `sqlData` returns null when it is absent.
 */
package com.intellij.pycharm.ds.jupyter.sql.run

import com.intellij.database.psi.DbDataSource
import com.intellij.openapi.util.Key
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask

class JupyterSqlTaskData(val dataSource: DbDataSource, val variableName: String) {
  companion object {
    val key = Key.create<JupyterSqlTaskData>("com.intellij.pycharm.ds.jupyter.sql.run.jupyterExecutionTaskData")
  }
}

val JupyterExecutionTask.sqlData: JupyterSqlTaskData?
  get() = options[JupyterSqlTaskData.key]
