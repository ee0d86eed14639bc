/*
 * Runs variable-inspection commands for one notebook file through the project's
 * PythonJupyterVarsCommandExecutor service and turns the kernel's text replies into Python
 * debugger values with ProtocolParser. A caller sends a command with executeCommand, then passes
 * the returned string and a PyFrameAccessor to the parse method for the expected reply: a list of
 * frame variables, one value, an array chunk, or values for pending async requests. Failed replies
 * yield null from parseFrameVars, exceptions from parseVar and parseArrayChunk, and error
 * callbacks from parseAsyncValues.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.ArrayChunk
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyDebuggerException
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.pydev.ProtocolParser
import com.jetbrains.python.debugger.values.DataFrameDebugValue
import com.jetbrains.python.debugger.values.getColumnData
import java.lang.invoke.MethodHandles
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionException

open class JupyterVarsFrameExecutor(
  val notebookProject: Project,
  val notebookFile: VirtualFile
) {

  /**
   * Resolved once per instance; it returns an empty string for empty commands and non-Python
   * notebooks, which parseFrameVars, parseVar and parseArrayChunk each reject as empty.
   */
  private val commandExecutor = PythonJupyterVarsCommandExecutor.getInstance(notebookProject)

  fun executeCommand(command: String): String {
    return commandExecutor.executeCommand(command, notebookFile)
  }

  fun parseFrameVars(
    result: String,
    parentValue: PyDebugValue?,
    frameAccessor: PyFrameAccessor,
  ): XValueChildrenList? {
    if (result.isEmpty()) {
      LOG.warn("Failed to load Jupyter variables: result is empty")
      return null
    }
    try {
      val values = ProtocolParser.parseValues(result, frameAccessor)
      val variables = XValueChildrenList(values.size)
      for (value in values) {
        if (parentValue != null) {
          value.setParent(parentValue)
        }
        // Column data is attached only to data frames that are not themselves children of a data
        // frame, computed from the value's string form; a null value or null column data leaves
        // the columns unset.
        if (value is DataFrameDebugValue && parentValue !is DataFrameDebugValue) {
          value.value?.let {
            getColumnData(it)?.let { columnData -> value.setColumns(columnData) }
          }
        }
        value.frameAccessor = frameAccessor

        // Children are keyed by their visible name, in the order the reply lists them.
        variables.add(value.visibleName, value)
      }
      return variables
    }
    catch (e: Exception) {
      LOG.warn("Failed to load Jupyter variables: $result")
      return null
    }
  }

  fun parseVar(result: String, frameAccessor: PyFrameAccessor): PyDebugValue {
    if (result.isEmpty()) {
      throw JupyterExecutionException(JupyterBundle.message("jupyter.failed.to.evaluate.expression", result))
    }
    try {
      return ProtocolParser.parseValue(result, frameAccessor)
    }
    catch (e: Exception) {
      throw Exception("Failed to evaluate expression: $result")
    }
  }

  fun parseArrayChunk(
    result: String,
    varName: String,
    frameAccessor: PyFrameAccessor,
  ): ArrayChunk {
    if (result.isEmpty()) {
      throw JupyterExecutionException(JupyterBundle.message("jupyter.failed.to.load.variable", varName))
    }
    try {
      return ProtocolParser.parseArrayValues(result, frameAccessor)
    }
    catch (e: Exception) {
      throw Exception("Failed to load array: $result")
    }
  }

  fun parseAsyncValues(
    result: String,
    vars: List<PyFrameAccessor.PyAsyncValue<String>>,
    frameAccessor: PyFrameAccessor,
  ) {
    try {
      val debugValues = ProtocolParser.parseValues(result, frameAccessor)
      // Parsed values are matched to requests by position, so the i-th parsed value completes
      // vars[i] with its value string.
      for (i in debugValues.indices) {
        val resultValue = debugValues[i]
        vars[i].callback.ok(resultValue.value)
      }
    }
    catch (e: Exception) {
      // Any failure while parsing or completing reports the whole raw reply as an error to every
      // request.
      for (v in vars) {
        v.callback.error(PyDebuggerException(result))
      }
    }
  }

  companion object {
    private val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())

  }
}
