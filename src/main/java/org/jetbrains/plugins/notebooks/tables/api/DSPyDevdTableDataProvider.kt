/*
 * Provides a default way to load tables through the Python debugger backend: each operation builds
 * Python command text, runs it through a DSTableCommandExecutor and parses the returned string.
 * getTableInfo sends a helper script plus info commands as a DF_INFO request and parses the stream
 * output into a DSDataFrameInfo. dataFrameGetData requests a row slice with display output and
 * parses it into DSTableData. Implementers supply pydevdId, which selects the helper script, and
 * type from DSTableDataProvider.
 */
package org.jetbrains.plugins.notebooks.tables.api

import com.intellij.internal.statistic.utils.getPluginInfo
import com.intellij.openapi.util.io.FileUtil
import com.jetbrains.python.PythonHelpersLocator
import com.jetbrains.python.debugger.pydev.TableCommandType
import com.jetbrains.python.debugger.pydev.tables.CommandOutputType
import java.io.File
import org.jetbrains.plugins.notebooks.tables.DSTableData
import org.jetbrains.plugins.notebooks.tables.DSTableDataException
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.fus.DSTableDataProviderLogger
import org.jetbrains.plugins.notebooks.tables.py.composeCommand
import org.jetbrains.plugins.notebooks.tables.py.getInfoCommands
import org.jetbrains.plugins.notebooks.tables.py.getSliceCommand
import org.jetbrains.plugins.notebooks.tables.py.parseDataFrameInfo
import org.jetbrains.plugins.notebooks.tables.py.parseTableHtmlToData
import org.jetbrains.plugins.notebooks.tables.py.setDataFrameDimensions

interface DSPyDevdTableDataProvider : DSTableDataProvider {
  /**
   * Selects the helper script loaded by getInfoRequestCommands; an id x loads the file pydevd_x.py
   * under the tables helper directory.
   */
  val pydevdId: String

  @Throws(DSTableDataException::class)
  override fun getTableInfo(
    commandExecutor: DSTableCommandExecutor,
    tableVariable: String,
    textTableOutput: String
  ): DSDataFrameInfo {
    // The script builder is passed as a function reference rather than called here, together with
    // whether the executor supports display output.
    val infoCommand = composeCommand(
      tableVariable,
      this::getInfoRequestCommands,
      commandExecutor.isDisplaySupported())
    val commandResult = commandExecutor.executeCommand(
      infoCommand, TableCommandType.DF_INFO, CommandOutputType.STREAM)
    // By default this ignores the command result and returns the static data of this provider's
    // type, whose shortName is then handed to the parser.
    val typeDataWithDocumentation = getTableTypeDataWithDocumentation(commandResult)
    val dataFrameInfo = parseDataFrameInfo(commandResult, typeDataWithDocumentation.shortName)
    // The parser is not given the type, so tableType and documentationUrl are set on the returned
    // object afterwards.
    dataFrameInfo.tableType = type
    dataFrameInfo.documentationUrl = typeDataWithDocumentation.documentationUrl
    // Dimensions are taken from the plain text rendering of the table, not from the command
    // result.
    setDataFrameDimensions(textTableOutput, dataFrameInfo)
    DSTableDataProviderLogger.tableInfoLoaded(type, getPluginInfo(javaClass), commandExecutor.getDataAccessorClass())
    return dataFrameInfo
  }

  /**
   * Composes, executes, parses and returns the requested table slice
   */
  override fun dataFrameGetData(
    commandExecutor: DSTableCommandExecutor,
    dataId: DataId,
    tableVariable: String,
    start: Int,
    end: Int
  ): DSTableData {
    // getSliceCommand returns a pair: the command text and the parameters passed to the executor
    // along with it.
    val sliceCommand = getSliceCommand(this, tableVariable, start, end, commandExecutor.isDisplaySupported())
    val commandOutput = commandExecutor.executeCommand(
      sliceCommand.first, TableCommandType.SLICE, CommandOutputType.DISPLAY, sliceCommand.second)
    DSTableDataProviderLogger.tableDataLoaded(type, getPluginInfo(javaClass), commandExecutor.getDataAccessorClass())
    return parseTableHtmlToData(dataId, commandOutput)
  }

  /**
   * Return file content as string for pydev helper depending on provider id
   */
  fun getInfoRequestCommands(): String {
    val fileText = FileUtil.loadFile(File(PythonHelpersLocator.getHelperPath("pydev/_pydevd_bundle/tables/pydevd_" + pydevdId + ".py")))
    // The newline keeps the last line of the script separate from the info commands appended after
    // it.
    return fileText + "\n" + getInfoCommands()
  }

  fun getTableTypeDataWithDocumentation(tableInfo: String): DSTableTypeDataWithDocumentation {
    return type.typeDataWithDocumentation
  }
}
