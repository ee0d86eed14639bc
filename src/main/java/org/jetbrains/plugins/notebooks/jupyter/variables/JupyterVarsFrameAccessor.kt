/*
 * Lets the IDE's Python variable views read a Jupyter kernel's state by writing short Python
 * snippets, each headed by a pydev_util_command marker and mostly calling pydev_jupyter_vars. The
 * snippets go through the inherited executeCommand, and the parse helpers turn the returned text
 * into tree nodes, array chunks or async values. getEnvState must run first: its batch loads the
 * helpers, sets the values policy and imports pydev_jupyter_vars, which later snippets call
 * without importing. The helpersInPath flag makes that setup happen once per accessor.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables

import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XDebuggerTreeNodeHyperlink
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.ArrayChunk
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyDebugValueExecutionService
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PyReferrersLoader
import com.jetbrains.python.debugger.containerview.PyViewNumericContainerAction
import com.jetbrains.python.debugger.pydev.GetVariableCommand
import com.jetbrains.python.debugger.pydev.ProcessDebugger
import com.jetbrains.python.debugger.pydev.SetUserTypeRenderersCommand
import com.jetbrains.python.debugger.pydev.TableCommandType
import com.jetbrains.python.debugger.pydev.tables.PyDevCommandParameters
import com.jetbrains.python.debugger.pydev.tables.TableCommandParameters
import com.jetbrains.python.debugger.settings.PyDebuggerSettings
import com.jetbrains.python.debugger.variablesview.usertyperenderers.ConfigureTypeRenderersHyperLink
import com.jetbrains.python.debugger.variablesview.usertyperenderers.PyUserTypeRenderersSettings
import com.jetbrains.python.debugger.variablesview.usertyperenderers.getTypeRenderer
import com.jetbrains.python.debugger.variablesview.usertyperenderers.loadTypeRendererChildren
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionException
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterDebugProcess
import org.jetbrains.plugins.notebooks.jupyter.editor.completion.JupyterRuntimeEnvService
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

class JupyterVarsFrameAccessor(project: Project, notebookFile: VirtualFile, cellPointer: NotebookIntervalPointer?) : JupyterVarsFrameExecutor(project, notebookFile), PyFrameAccessor {
  /**
   * Set to true by the first getEnvState call, so later calls send only the type-renderer and
   * frame snippets.
   */
  private var helpersInPath = false

  override fun getProject(): Project {
    return notebookProject
  }

  /**
   * The expression is escaped inside buildEvaluateCommand; a null expression throws before
   * anything is sent.
   */
  override fun evaluate(expression: String?, execute: Boolean, doTrunc: Boolean): PyDebugValue {
    if (expression == null) {
      throw Exception("Expression is empty")
    }
    val result = executeCommand(buildEvaluateCommand(expression))
    return parseVar(result, this)
  }

  /**
   * Synchronized so two concurrent first calls cannot both see helpersInPath as false and both
   * send the setup snippets. The snippets are joined by newlines into one submission, with the
   * frame request last so the setup and renderer snippets come before it.
   */
  @Synchronized
  fun getEnvState(): XValueChildrenList? {
    val commands = ArrayList<String>()
    if (!helpersInPath) {
      commands.add(JupyterDebugProcess.createHelpersCommand())
      commands.add(buildUpdatePolicyCommand())
      helpersInPath = true
    }
    addSetTypeRenderersCommand(commands)
    commands.add(loadFrameByType(ProcessDebugger.GROUP_TYPE.DEFAULT))
    return runCommands(commands.joinToString("\n"))
  }

  /**
   * The frame argument is not used; the variable list comes from JupyterRuntimeEnvService for this
   * notebook file.
   */
  override fun loadFrame(frame: XStackFrame?): XValueChildrenList? {
    return notebookProject.service<JupyterRuntimeEnvService>().getXValueChildrenList(notebookFile)
  }

  override fun loadSpecialVariables(groupType: ProcessDebugger.GROUP_TYPE?): XValueChildrenList? {
    // Only SPECIAL requests the special group; every other value, null included, requests the
    // RETURN group.
    val command = if (groupType == ProcessDebugger.GROUP_TYPE.SPECIAL) {
      loadFrameByType(ProcessDebugger.GROUP_TYPE.SPECIAL)
    }
    else {
      loadFrameByType(ProcessDebugger.GROUP_TYPE.RETURN)
    }
    val list = runCommands(command)
    if (list != null) {
      // Starts loading values for the parsed list with no stack frame, since a kernel has none.
      PyDebugValue.getAsyncValues(null, this, list)
    }
    return list
  }

  private fun runCommands(command: String): XValueChildrenList? {
    val result = executeCommand(command)
    // A null parent marks the parsed variables as top-level entries.
    return parseFrameVars(result, null, this)
  }

  /**
   * A null variable yields an empty list. A matching user type renderer decides the children,
   * otherwise the default view is loaded.
   */
  override fun loadVariable(variable: PyDebugValue?): XValueChildrenList? {
    if (variable == null) {
      return XValueChildrenList()
    }
    val renderer = getTypeRenderer(variable)
    return if (renderer != null) {
      loadTypeRendererChildren(this, variable, renderer)
    }
    else loadVariableDefaultView(variable)
  }

  override fun loadVariableDefaultView(variable: PyDebugValue?): XValueChildrenList? {
    if (variable == null) {
      return XValueChildrenList()
    }
    // A nonzero offset is put in front with a tab, e.g. offset 100 gives "100\t" followed by the
    // composed name; offset 0 sends the name alone.
    val fullVarName = if (variable.offset == 0) GetVariableCommand.composeName(variable) else variable.offset.toString() + "\t" + GetVariableCommand.composeName(variable)
    val result = executeCommand(buildLoadVariableCommand(fullVarName))
    // An empty reply is treated as failure and raised with the variable's name.
    if (result.isEmpty()) {
      throw JupyterExecutionException(JupyterBundle.message("jupyter.failed.to.load.variable", variable.name))
    }
    return parseFrameVars(result, variable, this)
  }

  override fun changeVariable(variable: PyDebugValue?, expression: String?) {
  }

  override fun getReferrersLoader(): PyReferrersLoader? {
    return null
  }

  /**
   * The kernel's reply text is returned unparsed for the caller to interpret.
   */
  override fun execTableCommand(command: String, commandType: TableCommandType, tableCommandParameters: TableCommandParameters?): String {
    return executeCommand(buildTableCommand(command, commandType, tableCommandParameters))
  }

  override fun execImageCommand(command: String): String {
    return executeCommand(buildImageCommand(command))
  }

  override fun getArrayItems(variable: PyDebugValue?, rowOffset: Int, colOffset: Int, rows: Int, cols: Int, format: String?): ArrayChunk {
    // A null variable throws rather than returning an empty chunk.
    if (variable == null) {
      throw Exception("Array is null")
    }
    val text = buildVariableText(variable, rowOffset, colOffset, rows, cols, format)
    val result = executeCommand(buildGetArrayCommand(text))
    return parseArrayChunk(result, variable.name, this)
  }

  override fun showNumericContainer(value: PyDebugValue) {
    PyViewNumericContainerAction.showNumericViewer(notebookProject, value)
  }

  fun updateLoadingPolicy() {
    executeCommand(buildUpdatePolicyCommand())
  }

  override fun loadAsyncVariablesValues(frame: XStackFrame?, pyAsyncValues: List<PyFrameAccessor.PyAsyncValue<String>>) {
    // Runs through the project's PyDebugValueExecutionService, and all requested values are
    // fetched in one command.
    PyDebugValueExecutionService.getInstance(notebookProject).submitTask(this) {
      val command = buildLoadFullValueCommand(pyAsyncValues)
      val result = executeCommand(command)
      parseAsyncValues(result, pyAsyncValues, this)
    }
  }

  override fun isSimplifiedView(): Boolean {
    return PyDebuggerSettings.getInstance().isSimplifiedView
  }

  /**
   * Returning null here and in getSourcePositionForType gives no source position for a variable or
   * type.
   */
  override fun getSourcePositionForName(name: String?, parentType: String?): XSourcePosition? {
    return null
  }

  override fun getSourcePositionForType(type: String?): XSourcePosition? {
    return null
  }

  override fun getUserTypeRenderersLink(typeRendererId: String): XDebuggerTreeNodeHyperlink {
    return ConfigureTypeRenderersHyperLink(typeRendererId, project)
  }

  companion object {
    val LOG = Logger.getInstance(JupyterVarsFrameAccessor::class.java)

    /**
     * Sends the enum ordinal, so the Python side depends on the declaration order of GROUP_TYPE.
     * This snippet also imports pydev_jupyter_vars for the snippets that do not.
     */
    private fun loadFrameByType(type: ProcessDebugger.GROUP_TYPE): String {
      return "# pydev_util_command\n\nimport sys;sys.dont_write_bytecode = True\n\nimport pydev_jupyter_vars\npydev_jupyter_vars.get_frame(${type.ordinal})\n"
    }

    private fun buildLoadFullValueCommand(pyAsyncValues: List<PyFrameAccessor.PyAsyncValue<String>>): String {
      // Names are joined with the __pydev_val__ separator, e.g. composed names a and b give
      // "a__pydev_val__b".
      val text = pyAsyncValues.map { GetVariableCommand.composeName(it.debugValue) }.joinToString("__pydev_val__")
      return "# pydev_util_command\n\npydev_jupyter_vars.load_full_value(\"$text\")"
    }

    private fun buildUpdatePolicyCommand(): String {
      val valuesPolicy = PyDebuggerSettings.getInstance().valuesPolicy
      // The policy's enum name becomes a Python attribute name on ValuesPolicy, so the two enums
      // must share constant names.
      return "# pydev_util_command\n\nimport sys;sys.dont_write_bytecode = True\n\nimport _pydevd_bundle.pydevd_xml\n_pydevd_bundle.pydevd_xml.LOAD_VALUES_POLICY = _pydevd_bundle.pydevd_constants.ValuesPolicy.$valuesPolicy\n"
    }

    private fun buildLoadVariableCommand(fullVarName: String): String {
      return "# pydev_util_command\n\npydev_jupyter_vars.get_variable(\"$fullVarName\")\n"
    }

    private fun buildGetArrayCommand(text: String): String {
      return "# pydev_util_command\n\npydev_jupyter_vars.get_array(\"$text\")\n"
    }

    private fun buildEvaluateCommand(expression: String): String {
      return "# pydev_util_command\n\npydev_jupyter_vars.evaluate(\"${StringUtil.escapeStringCharacters(expression)}\")\n"
    }

    private fun buildTableCommand(command: String, commandType: TableCommandType, tableCommandParameters: TableCommandParameters?): String {
      // Start and end are taken only from PyDevCommandParameters; otherwise both become empty
      // strings.
      val (startIndex, endIndex) = (tableCommandParameters as? PyDevCommandParameters)?.let { it.start to it.end } ?: "" to ""
      // One quoted string of four fields joined by __pydev_val__, e.g. start 0 and end 10 give
      // "<escaped command>__pydev_val__<type name>__pydev_val__0__pydev_val__10".
      val commandText = "\"${StringUtil.escapeStringCharacters(command)}__pydev_val__${commandType.name}__pydev_val__${startIndex}__pydev_val__${endIndex}\""
      return "# pydev_util_command\n\npydev_jupyter_vars.table_command($commandText)\n"
    }

    private fun buildImageCommand(command: String): String {
      return "# pydev_util_command\n\npydev_jupyter_vars.image_command(\"${StringUtil.escapeStringCharacters(command)}\")\n"
    }

    private fun buildSetUserTypeRenderersCommand(renderersMessage: String): String {
      // Imports pydev_jupyter_vars itself, like the frame snippet.
      return "# pydev_util_command\n\nimport sys;sys.dont_write_bytecode = True\n\nimport pydev_jupyter_vars\npydev_jupyter_vars.set_user_type_renderers(\"$renderersMessage\")\n"
    }

    //helpers
    private fun buildVariableText(variable: PyDebugValue, rowOffset: Int, colOffset: Int, rows: Int, cols: Int, format: String?): String {
      // Produces six tab-separated fields: row offset, column offset, rows, columns, format and
      // name. For example, 0, 0, 30, 10 and "%.5f" give "0\t0\t30\t10\t%.5f\t" plus the name. A
      // null format is appended as the text "null".
      val sb = StringBuilder()
      sb.append(rowOffset).append("\t")
      sb.append(colOffset).append("\t")
      sb.append(rows).append("\t")
      sb.append(cols).append("\t")
      sb.append(format).append("\t")
      sb.append(GetVariableCommand.composeName(variable))
      return sb.toString()
    }

    private fun addSetTypeRenderersCommand(commands: MutableList<String>) {
      // A missing settings instance and an empty renderer list both leave the batch unchanged.
      val renderers = PyUserTypeRenderersSettings.getInstance()?.applicableRenderers
      if (!renderers.isNullOrEmpty()) {
        val text = SetUserTypeRenderersCommand.createMessage(renderers)
        // Double quotes are backslash-escaped so the message stays within the double-quoted Python
        // argument.
        val renderersMessage = text.replace("\"", "\\\"")
        commands.add(buildSetUserTypeRenderersCommand(renderersMessage))
      }
    }
  }

}
