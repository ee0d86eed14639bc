/*
 * Collects the result of a database query and turns it into Python code that is run silently in
 * the notebook's Jupyter session. The grid callbacks `setColumns`, `addRows` and
 * `afterLastRowAdded` pass rows to the splitter and push the frames it yields into a bounded
 * channel. The `sendSqlResultToJupyterSilent` method drains that channel on a coroutine. Either
 * `requestFinished` or `error` closes the channel, which ends the drain loop. An error also stores
 * exception-raising code, and that code replaces the normal return value. Output type and row and
 * column counts are gathered along the way and logged once the drain ends.
 */
package com.intellij.pycharm.ds.jupyter.sql.run

import com.intellij.database.connection.throwable.info.ErrorInfo
import com.intellij.database.csv.CsvFormats
import com.intellij.database.csv.CsvFormatter
import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridDataRequest
import com.intellij.database.datagrid.GridRow
import com.intellij.database.extractors.BaseExtractorConfig
import com.intellij.database.extractors.DbObjectFormatter
import com.intellij.database.extractors.FormatBasedExtractor
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pycharm.ds.jupyter.sql.fus.DSSQLCellDataProviderCollector
import com.intellij.pycharm.ds.jupyter.sql.fus.SQLCellExecutionOutputType.ERROR
import com.intellij.pycharm.ds.jupyter.sql.fus.SQLCellExecutionOutputType.MANY_TABLES
import com.intellij.pycharm.ds.jupyter.sql.fus.SQLCellExecutionOutputType.TABLE
import com.intellij.pycharm.ds.jupyter.sql.fus.SQLCellStatisticsInfo
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCodeWrapper
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService

class JupyterSqlDataConsumer(
  private val project: Project,
  private val notebookVirtualFile: VirtualFile,
  private val data: JupyterSqlTaskData,
) : DataConsumer, DataAuditor {

  /**
   * The capacity of 3 makes `trySendBlocking` block the producer thread while three frames are
   * waiting, so unexecuted frames cannot pile up without limit.
   */
  private val pythonCodeChunksChannel = Channel<PandasDataFrame>(MAX_MESSAGES_IN_CHANNEL)
  /**
   * Only `error` completes this future, and `getNow` then prefers it over the normal result.
   */
  private val errorResult = CompletableFuture<String>()
  private val sqlStatisticInfo = SQLCellStatisticsInfo(data.dataSource.queryLanguage)
  private val jupyterDataFrameSplitter: JupyterDataFrameSplitter;

  init {
    val dbms = data.dataSource.dbms
    val config = BaseExtractorConfig(DbObjectFormatter(dbms), project)
    // The CSV format is set so that its first row is the header; the extractor formats rows with
    // it.
    val format = CsvFormatter.setFirstRowIsHeader(CsvFormats.CSV_FORMAT.value, true)
    val extractor = FormatBasedExtractor(format, config.objectFormatter)

    jupyterDataFrameSplitter = JupyterDataFrameSplitter(1, THRESHOLD_BYTE_SIZE, extractor)
  }

  override fun setColumns(
    context: GridDataRequest.Context,
    subQueryIndex: Int,
    resultSetIndex: Int,
    columns: Array<out GridColumn>,
    firstRowNum: Int
  ) {
    // The first result set sets TABLE and counts its columns. Any later result set switches to
    // MANY_TABLES and adds no more columns, so result sets of 3 and 4 columns end as MANY_TABLES
    // with a column count of 3.
    when (sqlStatisticInfo.outputType) {
      TABLE, MANY_TABLES -> sqlStatisticInfo.outputType = MANY_TABLES
      else -> {
        sqlStatisticInfo.outputType = TABLE
        sqlStatisticInfo.tableColumnsCount += columns.size
      }
    }

    jupyterDataFrameSplitter.setColumns(columns)
  }

  private fun sendRows(isLastCall: Boolean) {
    for (dataFrame in jupyterDataFrameSplitter.makeChunks(isLastCall)) {
      // This blocks while the channel is full. Once `requestFinished` or `error` has closed the
      // channel, the remaining frames are dropped and an error is logged.
      val result = pythonCodeChunksChannel.trySendBlocking(dataFrame)
      if (result.isClosed) {
        thisLogger().error("Channel was closed already!")
        return
      }
    }
  }

  override fun addRows(context: GridDataRequest.Context, rows: MutableList<out GridRow>) {
    // After a second result set appears, rows are no longer counted, so the row count covers only
    // the first table.
    if (sqlStatisticInfo.outputType != MANY_TABLES) {
      sqlStatisticInfo.tableRowsCount += rows.size
    }

    jupyterDataFrameSplitter.addRows(rows)

    sendRows(false)
  }

  /**
   * It's a real last call and you must send rows even if there are no rows
   */
  override fun afterLastRowAdded(context: GridDataRequest.Context, total: Int) {
    sendRows(true)
  }

  override fun requestFinished(context: DataRequest.Context) {
    // Closing lets the consumer loop finish after it executes the frames still buffered.
    pythonCodeChunksChannel.close()
  }

  override fun error(context: DataRequest.Context, errorInfo: ErrorInfo) {
    // The future is completed before the channel is closed, so by the time the loop ends, `getNow`
    // sees the error code.
    sqlStatisticInfo.outputType = ERROR
    errorResult.complete(JupyterCodeWrapper.raisePythonException(errorInfo.message))
    pythonCodeChunksChannel.close()
  }

  /**
   * @return code raising the error if one occurred, otherwise code referencing the result variable,
   * or `null` if nothing was sent
   */
  suspend fun sendSqlResultToJupyterSilent(): String? {
    var hasOutput = false
    // The session lookup and code execution run on the IO dispatcher, in a coroutine named after
    // the notebook file.
    val context = Dispatchers.IO + CoroutineName("${this.javaClass.simpleName} for ${notebookVirtualFile.name}")

    withContext(context) {
      val jupyterSession = JupyterRuntimeService.getInstance(project).getOrCreateSession(BackedNotebookVirtualFile(notebookVirtualFile))
      val cellExecutionManager = JupyterCellExecutionManager.getInstance(project)

      // The loop suspends until a frame arrives and ends when the channel is closed and empty.
      // Frames run in the order they were sent, and a frame whose code is null is skipped.
      for (dataFrame in pythonCodeChunksChannel) {
        val pandasDataFrameCode = dataFrame.generateCode(data.variableName)
        if (pandasDataFrameCode != null) {
          hasOutput = true
          cellExecutionManager.silentExecuteViaSession(jupyterSession, pandasDataFrameCode)
        }
      }
    }

    // The returned code imports pandas and then evaluates the variable, which makes the frame the
    // cell's value.
    val outputPathOfDataFrame = if (hasOutput) {
      "import pandas\n" + data.variableName
    } else null
    DSSQLCellDataProviderCollector.logSQLCellExecuted(sqlStatisticInfo)
    return errorResult.getNow(outputPathOfDataFrame)
  }

  companion object {
    private const val THRESHOLD_BYTE_SIZE = 10_000_000
    private const val MAX_MESSAGES_IN_CHANNEL = 3
  }
}
