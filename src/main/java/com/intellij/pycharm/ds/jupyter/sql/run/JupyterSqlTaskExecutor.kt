/*
 * Runs Jupyter notebook cells of SQL type in two stages. createTasksIfApplicable reads the cell's
 * SQL metadata (data source name and variable name) and builds one task carrying that data. If a
 * check fails, it builds a task whose Python source raises the error instead. executeIfApplicable
 * later takes a task carrying that data, starts the cell's progress inlay on the EDT and sends the
 * SQL through a database session. A consumer listening on the client's message bus turns the
 * result into Python code, which comes back as a follow-up task for the kernel.
 */
package com.intellij.pycharm.ds.jupyter.sql.run

import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.DataSourceFun
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.DGDepartment
import com.intellij.database.datagrid.DataRequest
import com.intellij.openapi.application.EDT
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pycharm.ds.jupyter.sql.JupyterSqlBundle
import com.intellij.pycharm.ds.jupyter.sql.JupyterSqlPluginSettings
import com.intellij.pycharm.ds.jupyter.sql.metadata.SqlCellMetadata
import com.intellij.pycharm.ds.jupyter.sql.metadata.sqlMetadata
import com.intellij.util.io.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.JupyterInlayProgressStatusManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCodeWrapper
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterTaskExecutor
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterTaskExecutorResult
import org.jetbrains.plugins.notebooks.jupyter.connections.ui.JupyterErrorReporter
import org.jetbrains.plugins.notebooks.jupyter.editor.jupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.getContentText

/**
 * Both stages meet only through the JupyterSqlTaskData stored in the task options, so the two
 * methods must agree on its key.
 */
class JupyterSqlTaskExecutor : JupyterTaskExecutor {

  override fun createTasksIfApplicable(project: Project,
                                       notebookVirtualFile: VirtualFile,
                                       document: Document,
                                       cellPointer: NotebookIntervalPointer): List<JupyterExecutionTask>? {
    // Returning null tells the caller this executor does not handle the cell.
    if (!isEnabled()) return null
    // The pointer can fail to resolve, for example once its cell is gone, and then there is
    // nothing to run.
    val interval = cellPointer.get() ?: return null
    if (interval.jupyterCellType != JupyterCellType.SQL) return null

    val notebook = notebookVirtualFile.getNotebook() ?: return null
    // The interval's ordinal is used directly as the index into the notebook's cell list, so both
    // must share the same order.
    val cell = notebook.cells[interval.ordinal]
    // Empty the output block.
    cell.outputs = null

    // A cell without SQL metadata gets empty defaults, so it fails at the first check below.
    val metadata = cell.sqlMetadata ?: SqlCellMetadata()
    // The checks run in this order: missing data source name, missing variable name, then
    // unresolvable data source. Only the first failure becomes the error task.
    val dataSourceName = metadata.dataSourceName ?: return makeTaskWhichShowsError(cellPointer, notebookVirtualFile, project, JupyterSqlBundle.message(
      "jupyter.sql.data.source.selection.error.no.data.source"))
    val variableName = metadata.variableName ?: return makeTaskWhichShowsError(cellPointer, notebookVirtualFile, project, JupyterSqlBundle.message(
      "jupyter.sql.data.source.selection.error.no.variable.name"))
    val dataSource = findDataBaseByName(project, metadata.dataSourceName) ?: return makeTaskWhichShowsError(cellPointer, notebookVirtualFile, project, JupyterSqlBundle.message(
      "jupyter.sql.data.source.selection.error", dataSourceName))
    // This is attached under JupyterSqlTaskData.key and read back in executeIfApplicable through
    // task.sqlData.
    val dataSourceTaskData = JupyterSqlTaskData(dataSource, variableName)

    // Only the text inside this cell's interval is sent as SQL.
    val correspondingCellText = document.getContentText(interval)

    return listOf(JupyterExecutionTask(
      source = correspondingCellText,
      options = JupyterExecutionTask.Options.cellExecution(cellPointer).withData(JupyterSqlTaskData.key, dataSourceTaskData),
      onError = { JupyterErrorReporter.displayAndLogError(project, it) },
      project = project,
      notebookVirtualFile = BackedNotebookVirtualFile(notebookVirtualFile),
      virtualFileForSession = BackedNotebookVirtualFile(notebookVirtualFile),
    ))
  }

  override suspend fun executeIfApplicable(task: JupyterExecutionTask): JupyterTaskExecutorResult? {
    // Tasks without SQL data, including the error tasks from makeTaskWhichShowsError, fall through
    // with null.
    val data = task.sqlData ?: return null

    val project = task.project ?: return JupyterTaskExecutorResult.Failed("project was disposed already")

    // A null script ends the task as successful with no follow-up.
    val userScript = task.source.await() ?: return JupyterTaskExecutorResult.FinishedSuccessfully()
    val localDataSource = DataSourceFun.getLocalDataSource(data.dataSource) ?: return JupyterTaskExecutorResult.Failed("no localDataSource")
    // Throws if the task options carry no cell pointer.
    val cellPointer = task.options.cellPointer!!
    // An existing start time is reused, so the progress timer covers both stages rather than
    // restarting.
    val startTime = task.options.get(JupyterInlayProgressStatusManager.keyStartTime) ?: JupyterInlayProgressStatusManager.getCurrentTime()

    // Progress UI is updated on the EDT before the database request can block.
    withContext(Dispatchers.EDT) {
      JupyterInlayProgressStatusManager.getInstance(project).executionStarted(cellPointer, task.notebookVirtualFile.virtualFile, startTime)
    }

    // Suspends until the consumer produces Python code or null.
    val wrappedCode = processSqlRequest(project, localDataSource, userScript, data, task.notebookVirtualFile.virtualFile)

    // The follow-up task copies the start time so the kernel run continues the same progress
    // timing.
    if (wrappedCode != null) {
      return JupyterTaskExecutorResult.FinishedSuccessfully(JupyterExecutionTask(
        source = wrappedCode,
        options = JupyterExecutionTask.Options.cellExecution(cellPointer).withData(JupyterInlayProgressStatusManager.keyStartTime, startTime),
        onError = JupyterSqlTaskExecutorExecuteIfApplicablePythonTaskClosure(project),
        project = project,
        notebookVirtualFile = task.notebookVirtualFile,
        virtualFileForSession = task.virtualFileForSession,
      ))
    }
    else {
      // With no code to run, the closure runs on the EDT with the project, pointer and task, and
      // the task still counts as finished.
      withContext(Dispatchers.EDT, JupyterSqlTaskExecutorExecuteIfApplicableClosure3(project, cellPointer, task))
      return JupyterTaskExecutorResult.FinishedSuccessfully()
    }
  }

  /**
   * Sends SQL request to database, waits for the result and returns Python code.
   */
  private suspend fun processSqlRequest(project: Project,
                                        localDataSource: LocalDataSource,
                                        sqlSource: String,
                                        data: JupyterSqlTaskData,
                                        notebookVirtualFile: VirtualFile): String? {

    // The facade and session are obtained under the same "DataSpell" name for this data source.
    val facade =
      DatabaseSessionManager.getFacade(
        project, localDataSource, null, null,
        false, null, DGDepartment.RunConfigurationRunner("DataSpell")
      )

    val session = DatabaseSessionManager.getSession(
      project, localDataSource, "DataSpell"
    );

    val client = facade.client(session)

    val request = DataRequest.newRequest(client, sqlSource, 0, 0, -1, 0, 0)
    // The callback is registered before the request is processed, so it is attached when the
    // request completes.
    request.promise.onProcessed(JupyterSqlTaskExecutorProcessSqlRequestClosure2(client))

    val consumer = JupyterSqlDataConsumer(project, notebookVirtualFile, data)
    // The consumer is registered as both consumer and auditor before processRequest, so it sees
    // the result messages for this request.
    client.messageBus.addConsumer(consumer)
    client.messageBus.addAuditor(consumer)
    client.messageBus.dataProducer.processRequest(request)

    // The consumer's result is the return value: Python code, or null.
    return consumer.sendSqlResultToJupyterSilent()
  }

  /**
   * Cancellation needs no cleanup here.
   */
  override fun onTasksCanceled(taskWithError: JupyterExecutionTask, canceledTasks: List<JupyterExecutionTask>) {
  }

  /**
   * Checked first in createTasksIfApplicable, so disabling the setting stops SQL cells from being
   * claimed at all.
   */
  private fun isEnabled(): Boolean = JupyterSqlPluginSettings.isEnabled()
}


// Common method for showing errors in the notebook (when any error is expected to appear before the code is executed)
private fun makeTaskWhichShowsError(cellPointer: NotebookIntervalPointer,
                                    notebookVirtualFile: VirtualFile,
                                    project: Project,
                                    errorMessage: String): List<JupyterExecutionTask> {
  // The error becomes a Python exception raised in the kernel. Since no SQL data is attached,
  // executeIfApplicable returns null for this task.
  return listOf(JupyterExecutionTask(
    source = JupyterCodeWrapper.raisePythonException(errorMessage),
    options = JupyterExecutionTask.Options.cellExecution(cellPointer),
    onError = { JupyterErrorReporter.displayAndLogError(project, it) },
    project = project,
    notebookVirtualFile = BackedNotebookVirtualFile(notebookVirtualFile),
    virtualFileForSession = BackedNotebookVirtualFile(notebookVirtualFile),
  ))
}
