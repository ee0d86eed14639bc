/*
 * Extends the pydevd table provider so that each frame info carries column statistics, which are
 * loaded lazily. getTableInfo wraps the base result in a DSDataDescriptionImpl, and nothing runs
 * until request() is called. That call launches the describe command once, on the IO dispatcher in
 * the CommandRunner scope. Subclasses parse the output, and the result is split between two
 * deferreds. The getters return null until the deferreds are done, and await suspends for both.
 */
package org.jetbrains.plugins.notebooks.tables.py.providers

import com.intellij.openapi.components.service
import com.intellij.openapi.util.io.FileUtil
import com.jetbrains.python.PythonHelpersLocator
import com.jetbrains.python.debugger.pydev.TableCommandType
import com.jetbrains.python.debugger.pydev.tables.CommandOutputType

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.jetbrains.plugins.notebooks.tables.api.ColumnDescriptionStatistics
import org.jetbrains.plugins.notebooks.tables.api.DSDataDescription
import org.jetbrains.plugins.notebooks.tables.api.DSDataFrameInfo
import org.jetbrains.plugins.notebooks.tables.api.DSPyDevdTableDataProvider
import org.jetbrains.plugins.notebooks.tables.api.DSTableCommandExecutor
import org.jetbrains.plugins.notebooks.tables.py.composeCommand
import org.jetbrains.plugins.notebooks.tables.py.getDescribeCommands as commonDescribeCommands

/**
 * Table provider that lazily collects column statistics and value occurrences
 * by running the pydevd `DF_DESCRIBE` command.
 */
abstract class DSPyDevdTableDataProviderWithDescribe : DSPyDevdTableDataProvider {

  /**
   * The script is the text of the helper file pydevd_<pydevdId>.py, then a newline, then the
   * common describe commands. It is passed to composeCommand as a function reference.
   */
  protected fun getDescribeCommands() =
    FileUtil.loadFile(File(PythonHelpersLocator.getHelperPath("pydev/_pydevd_bundle/tables/pydevd_" + pydevdId + ".py"))) + "\n" +
    commonDescribeCommands()

  override fun getTableInfo(commandExecutor: DSTableCommandExecutor,
                            tableVariable: String,
                            textTableOutput: String): DSDataFrameInfo {
    val dataFrameInfo = super.getTableInfo(commandExecutor, tableVariable, textTableOutput)
    val dataDescription = DSDataDescriptionImpl(commandExecutor, tableVariable, dataFrameInfo.rows)
    // The copy keeps every field of the base info and only replaces dataDescription.
    return dataFrameInfo.copy(dataDescription = dataDescription)
  }

  /**
   * A null return leaves both deferreds incomplete, so the completion handler then cancels them.
   */
  protected abstract fun parseDescribeCommandResult(dataFrameRowsCount: Int, describeCommandResult: String): List<ColumnDescriptionStatistics>?

  @OptIn(ExperimentalCoroutinesApi::class)
  inner class DSDataDescriptionImpl(private val commandExecutor: DSTableCommandExecutor,
                                    private val tableVariable: String,
                                    private val rows: Int) : DSDataDescription {
    private val columnDescriptionDataDeferred = CompletableDeferred<List<ColumnDescriptionStatistics>>()
    private val valueOccurrencesCountDeferred = CompletableDeferred<List<ColumnDescriptionStatistics>>()
    // This flag makes the describe command run at most once per description, even if request() is
    // called concurrently.
    private val requested = AtomicBoolean(false)

    @Suppress("OPT_IN_USAGE")
    override suspend fun await() {
      // If the command failed or gave no result, the deferreds are cancelled and await throws a
      // CancellationException.
      columnDescriptionDataDeferred.await()
      valueOccurrencesCountDeferred.await()
    }

    override fun request() {
      if (!requested.compareAndSet(false, true))
        return

      service<CommandRunner>().coroutineScope.launch(Dispatchers.IO) {
        val describeCommandResult = commandExecutor.executeCommand(
          composeCommand(tableVariable, ::getDescribeCommands, commandExecutor.isDisplaySupported()),
          TableCommandType.DF_DESCRIBE,
          CommandOutputType.STREAM)

        val dataDescription = parseDescribeCommandResult(rows, describeCommandResult)
        if (dataDescription != null) {
          // For each column, everything except the last statistic counts as a description. For
          // example, [a,b,c,d] gives [a,b,c] here and [d] for value occurrences. An empty list
          // gives empty lists for both.
          columnDescriptionDataDeferred.complete(dataDescription.map {
            ColumnDescriptionStatistics(it.columnStatistics.dropLast(1))
          })
          valueOccurrencesCountDeferred.complete(dataDescription.map {
            ColumnDescriptionStatistics(it.columnStatistics.takeLast(1))
          }
          )

        }
      }.invokeOnCompletion { ex ->
        columnDescriptionDataDeferred.cancel("cannot get description", ex)
        // The handler runs after success, failure or cancellation. Cancelling a deferred that has
        // already completed has no effect, so this only ends deferreds that were left pending.
        valueOccurrencesCountDeferred.cancel("cannot get description", ex)
      }
    }

    override val columnDescriptionData: List<ColumnDescriptionStatistics>?
      get() {
        // isCompleted is also true after cancellation. In that case getCompleted rethrows instead
        // of returning a list.
        if (!columnDescriptionDataDeferred.isCompleted) return null
        return columnDescriptionDataDeferred.getCompleted()
      }

    override val valueOccurrencesCount: List<ColumnDescriptionStatistics>?
      get() {
        // As with the description data, this returns null while the command is still pending.
        if (!valueOccurrencesCountDeferred.isCompleted) return null
        return valueOccurrencesCountDeferred.getCompleted()
      }
  }
}
