/*
 * Hides the backend that runs table commands: providers send command text with its type and output
 * form and get the raw result string back. Callers can also check whether execution is available,
 * subscribe to session events through DSSessionListener and signal output changes.
 */
package org.jetbrains.plugins.notebooks.tables.api

import com.jetbrains.python.debugger.pydev.TableCommandType
import com.jetbrains.python.debugger.pydev.tables.CommandOutputType
import com.jetbrains.python.debugger.pydev.tables.TableCommandParameters
import org.jetbrains.plugins.notebooks.tables.DSTableDataException

interface DSTableCommandExecutor {
  fun getDataAccessorClass(): Class<*>

  fun isDisplaySupported(): Boolean

  @Throws(DSTableDataException::class)
  fun executeCommand(
    commandText: String,
    commandType: TableCommandType,
    outputType: CommandOutputType,
    commandParameters: TableCommandParameters? = null
  ): String

  fun isExecutionAvailable(): Boolean

  fun notifyAsyncOutputLoaded()

  fun addSessionListener(listener: DSSessionListener)

  fun removeSessionListener(listener: DSSessionListener)

  fun restoreOutputWithoutStaticTableData()
}
