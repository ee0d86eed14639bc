/*
 * Tests the pandas DataFrame, numpy array, pandas Series and PySpark table providers against real
 * Python output. PythonProcessExecutor runs each command in a new python3 process after the setup
 * code that defines df and arr, so no state carries from one command to the next. The providers
 * build their commands, and the tests check how the printed answers parse into table info, column
 * data, sort orders and column statistics. A separate test feeds the parsers answers of the wrong
 * type or form and expects them to throw.
 */
package org.jetbrains.plugins.notebooks.tables.py.providers

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.jetbrains.python.debugger.pydev.TableCommandType
import com.jetbrains.python.debugger.pydev.tables.CommandOutputType
import com.jetbrains.python.debugger.pydev.tables.TableCommandParameters
import java.nio.file.Files
import javax.swing.RowSorter
import javax.swing.SortOrder
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import org.jetbrains.plugins.notebooks.tables.DSTableDataException
import org.jetbrains.plugins.notebooks.tables.py.composeCommand
import org.jetbrains.plugins.notebooks.tables.py.parseDataFrameInfo
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.api.DSSessionListener
import org.jetbrains.plugins.notebooks.tables.api.DSTableCommandExecutor

/** Runs each table command in a new /usr/bin/python3 after [setup], and answers what it prints. */
class PythonProcessExecutor(private val setup: String) : DSTableCommandExecutor {
  /**
   * Returns the executor's own class as the data accessor class.
   */
  override fun getDataAccessorClass(): Class<*> = javaClass
  override fun isDisplaySupported() = true
  override fun isExecutionAvailable() = true
  /**
   * Only commandText is used; the command type, output type and parameters make no difference to
   * what runs.
   */
  override fun executeCommand(commandText: String, commandType: TableCommandType, outputType: CommandOutputType,
                              commandParameters: TableCommandParameters?): String {
    // redirectErrorStream merges stderr into the answer, so a Python traceback reaches the parser
    // as text instead of being lost.
    val process = ProcessBuilder("/usr/bin/python3", "-c", setup + "\n" + commandText).redirectErrorStream(true).start()
    // Reads the output to its end before waitFor, so the process cannot block on a full pipe. The
    // exit code is not checked.
    return process.inputStream.bufferedReader().readText().also { process.waitFor() }
  }
  override fun notifyAsyncOutputLoaded() {}
  override fun addSessionListener(listener: DSSessionListener) {}
  override fun removeSessionListener(listener: DSSessionListener) {}
  override fun restoreOutputWithoutStaticTableData() {}
}

class DSTableProvidersTest {
  private val project = run {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    ProjectImpl(Files.createTempDirectory("tables").toFile(), ApplicationManager.getApplication().plugin)
  }
  /**
   * trimIndent strips the shared indentation, so every setup line starts at column 0 as Python
   * requires.
   */
  private val executor = PythonProcessExecutor("""
    import pandas as pd, numpy as np
    df = pd.DataFrame({'n': [3, 1, 2, 5, 4], 's': list('cabed'), 'f': [0.5, None, 2.5, 1.0, 4.0]})
    arr = np.array([[3, 30], [1, 10], [2, 20]])
  """.trimIndent())

  @Test
  fun `a pandas DataFrame's info, rows, sorted rows and column statistics come from python`() {
    val provider = project.getService(DsPandasDataFrameProvider::class.java)
    val info = provider.getTableInfo(executor, "df", "")
    // One index column precedes the five-row DataFrame's data columns.
    assertEquals(listOf(5, 1), listOf(info.rows, info.indexColumnWidth))
    assertEquals(listOf("", "n", "s", "f"), info.columnNames)
    // The first type is that of the default integer index.
    assertEquals(listOf("int64", "int64", "object", "float64"), info.columnTypes)
    // cols is column-major, and cols[1] is n in its original row order.
    assertEquals(listOf("3", "1", "2", "5", "4"), provider.dataFrameGetData(executor, DataId(), "df", 0, 5).cols!![1])
    // Sort key 2 minus the one index column gives df.columns[1], which is s.
    val sort = provider.getSortingCommand("df", listOf(RowSorter.SortKey(2, SortOrder.DESCENDING)), info.columnNames, 1)
    assertEquals("df.sort_values(by=[df.columns[1]], ascending=[False])", sort)
    // cols[2] is s, now sorted in descending order.
    assertEquals(listOf("e", "d", "c", "b", "a"), provider.dataFrameGetData(executor, DataId(), sort, 0, 5).cols!![2])

    val description = info.dataDescription!!
    // The statistics are computed only on request; await suspends until they arrive, so it runs
    // inside runBlocking.
    description.request()
    runBlocking { description.await() }
    // Index 3 is f = [0.5, None, 2.5, 1.0, 4.0]: one value missing, four counted, and a mean of
    // (0.5 + 2.5 + 1.0 + 4.0) / 4 = 2.0.
    val f = description.columnDescriptionData!![3].columnStatistics.associate { it.statisticsName to it.statisticsValue }
    assertEquals(listOf("1", "4", "2.0"), listOf("Missing", "Count", "Mean").map { f[it] })
    // Index 2 is s, whose five letters are all distinct.
    assertEquals("{'unique': 5}", description.valueOccurrencesCount!![2].columnStatistics.single().statisticsValue)
  }

  @Test
  fun `a numpy array and a pandas Series show as tables, the array sorted by a column`() {
    val numpy = project.getService(DsNumpyArrayProvider::class.java)
    // arr has three rows and two columns; the count of three column names includes the index
    // column.
    val info = numpy.getTableInfo(executor, "arr", "")
    assertEquals(listOf(3, 3), listOf(info.rows, info.columnNames.size))
    // Sort key 1 minus the index column is array column 0. Sorting it up orders the rows [1,10],
    // [2,20], [3,30], so cols[2] reads 10 20 30.
    val sort = numpy.getSortingCommand("arr", listOf(RowSorter.SortKey(1, SortOrder.ASCENDING)), info.columnNames, 1)
    assertEquals(listOf("10", "20", "30"), numpy.dataFrameGetData(executor, DataId(), sort, 0, 3).cols!![2])

    val series = project.getService(DsPandasSeriesProvider::class.java)
    val seriesInfo = series.getTableInfo(executor, "df['s']", "")
    // A Series shows as an index column plus one value column.
    assertEquals(listOf(5, 2), listOf(seriesInfo.rows, seriesInfo.columnNames.size))
    // The values come back in their original order, since no sort command is given.
    assertEquals(listOf("c", "a", "b", "e", "d"), series.dataFrameGetData(executor, DataId(), "df['s']", 0, 5).cols!![1])
  }

  @Test
  fun `answers of another type or of the wrong shape are errors`() {
    // This is the numpy provider's info command for arr, so its answer describes an array, not a
    // DataFrame.
    val info = executor.executeCommand(composeCommandForTest("arr"), TableCommandType.DF_INFO, CommandOutputType.STREAM)
    assertFailsWith<DSTableDataException> { parseDataFrameInfo(info, "DataFrame") }
    // The text names the DataFrame class, but its shape part has the wrong form, so parsing still
    // fails.
    assertFailsWith<DSTableDataException> { parseDataFrameInfo("<class 'DataFrame'>__pydev_val__(1, 1)", "DataFrame") }
    // Describe text that does not split into the expected parts throws a different exception type
    // from the info parser's.
    assertFailsWith<RuntimeExceptionWithAttachments> { PandasDescribeParsing.parseDescribeCommandResult(5, "a__pydev_val__b") }
  }

  /**
   * Builds the info command with the numpy provider's request commands, as the provider itself
   * would for a variable.
   */
  private fun composeCommandForTest(variable: String) =
    project.getService(DsNumpyArrayProvider::class.java).let { composeCommand(variable, it::getInfoRequestCommands, true) }

  @Test
  fun `a PySpark text table parses to its columns and rows`() {
    // This is the text PySpark's show() prints: a bordered header, two data rows and a trailing
    // note about truncation.
    val text = "+---+---+\n|  a|  b|\n+---+---+\n|  1|  x|\n|  2|  y|\n+---+---+\nonly showing top 2 rows\n"
    val pyspark = project.getService(DsPySparkDataFrameProvider::class.java)
    val info = pyspark.parseTextToFrameInfo(text)
    // PySpark text has no index column, so its width is 0 and the column names are only a and b.
    assertEquals(listOf(2, 0, listOf("a", "b")), listOf(info.rows, info.indexColumnWidth, info.columnNames))
    // Cells are trimmed of their padding and grouped by column.
    assertEquals(listOf(listOf("1", "2"), listOf("x", "y")), pyspark.parseTextToTableData(DataId(), text).cols)
  }
}
