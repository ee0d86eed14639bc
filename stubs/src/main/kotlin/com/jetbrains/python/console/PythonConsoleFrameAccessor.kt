// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.console

import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.openapi.project.Project
import com.jetbrains.python.PythonHelpersLocator
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyDebuggerException
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.pydev.TableCommandType
import com.jetbrains.python.debugger.pydev.tables.PyDevCommandParameters
import com.jetbrains.python.debugger.pydev.tables.TableCommandParameters
import java.io.File

/**
 * The host's Python console on a Jupyter kernel (an ipykernel that `/usr/bin/python3` starts through
 * jupyter_client): [execute] runs code as typed in the console; the table commands of the
 * debugger run the helpers' `pydevd_tables.exec_table_command` in the kernel.
 */
class PythonConsoleFrameAccessor(private val project: Project) : PyFrameAccessor {
  private val mapper = ObjectMapper()
  private val process = ProcessBuilder("/usr/bin/python3", PythonHelpersLocator.getHelperPath("python_console.py"))
    .redirectError(ProcessBuilder.Redirect.INHERIT).apply { environment()["PYDEVD_DISABLE_FILE_VALIDATION"] = "1" }.start()
  private val input = process.inputStream.bufferedReader()
  private val output = process.outputStream.bufferedWriter()

  init {
    input.readLine() ?: throw PyDebuggerException("The Python console did not start")
    Runtime.getRuntime().addShutdownHook(Thread {
      output.close()
      if (!process.waitFor(10, java.util.concurrent.TimeUnit.SECONDS)) process.destroy()
    })
    val tables = File(PythonHelpersLocator.getHelperPath("pydev/_pydevd_bundle/tables/pydevd_tables.py")).parentFile
    listOf("pandas", "numpy").forEach { PythonHelpersLocator.getHelperPath("pydev/_pydevd_bundle/tables/pydevd_$it.py") }
    execute("import sys; sys.path.insert(0, ${mapper.writeValueAsString(tables.path)})")
  }

  override fun getProject(): Project = project

  /** Runs code in the console's kernel; answers what it printed and displayed. */
  @Synchronized
  fun execute(code: String): String {
    output.write(mapper.writeValueAsString(mapOf("code" to code)) + "\n")
    output.flush()
    val answer = input.readLine() ?: throw PyDebuggerException("The Python console has stopped")
    return mapper.readTree(answer)["output"].asText()
  }

  /** The variables view's value of a name: its type and the type's module. */
  fun getValue(name: String): PyDebugValue {
    val (type, module) = execute("print(type($name).__name__, type($name).__module__)").trim().split(" ")
    return PyDebugValue(name, type, module, null, this)
  }

  override fun execTableCommand(command: String, commandType: TableCommandType, tableCommandParameters: TableCommandParameters?): String {
    val range = (tableCommandParameters as? PyDevCommandParameters)?.let { ", ${it.start}, ${it.end}" } ?: ""
    return execute("import pydevd_tables; pydevd_tables.exec_table_command(${mapper.writeValueAsString(command)}, '$commandType'$range)")
  }
}
