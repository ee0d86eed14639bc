/*
 * Runs the Python debugger on a Jupyter notebook cell by reusing the pydev debug process and
 * attaching it through code that runs in the kernel. The process listens on a server socket.
 * connect submits a DEBUG task whose Python snippet puts the pydev helper directories on the
 * kernel's sys.path and calls attach_to_debugger with that socket's port. When the base class
 * reports a connection, afterConnect hands the cell, its pointer, the session and the output
 * consumer to the connection notifier. Each frame that loads is also passed, with the PSI scope at
 * the current position, to the notebook's inline variable callback, and the companion builds the
 * other kernel command strings.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.execution.ui.ExecutionConsole
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.PythonHelpersLocator
import com.jetbrains.python.codeInsight.controlflow.ScopeOwner
import com.jetbrains.python.codeInsight.dataflow.scope.ScopeUtil
import com.jetbrains.python.debugger.PyDebugProcess
import com.jetbrains.python.debugger.settings.PyDebuggerSettings
import java.lang.invoke.MethodHandles
import java.net.ServerSocket
import java.nio.file.Paths
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.actions.getVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager.Companion.getJupyterBackedVirtualFileOrThrow
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.connections.ui.JupyterErrorReporter
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.jupyter.variables.inline.JupyterInlineCallback
import org.jetbrains.plugins.notebooks.jupyter.variables.inline.JupyterInlineService
import org.jetbrains.plugins.notebooks.jupyter.variables.inline.getPythonJupyterPsiFile
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

/**
 * jupyterCell and cellPointer name the cell that started the session: they seed latestExecutedCell
 * and are passed to the notifier in afterConnect. afterCellExecuted runs only when
 * executeAfterCell is called.
 */
class JupyterDebugProcess(
  session: XDebugSession,
  serverSocket: ServerSocket,
  executionConsole: ExecutionConsole,
  jupyterDebugProcessHandler: JupyterDebugProcessHandler,
  private val jupyterCell: JupyterPsiCell,
  private val cellPointer: NotebookIntervalPointer,
  private val connectionNotifier: DebugConnectionNotifier,
  private val output: OutputConsumer?,
  private val afterCellExecuted: () -> Unit,
) : PyDebugProcess(
  session,
  serverSocket,
  executionConsole,
  jupyterDebugProcessHandler,
  false,
) {
  /**
   * Captured at construction so that connect can embed the listening port in the attach command.
   */
  private val myLocalPort: Int = serverSocket.localPort

  /**
   * Starts as the launching cell. JupyterDebugProcessHandler reads its cell when the session is
   * destroyed to find the notebook whose kernel it interrupts.
   */
  var latestExecutedCell: Pair<JupyterPsiCell, NotebookIntervalPointer> = Pair(jupyterCell, cellPointer)
  /**
   * Stays null when the cell has no virtual file, and then loadFrame forwards no frames.
   */
  private var inlineCallback: JupyterInlineCallback? = null

  init {
    // Replaces the base class's position converter before any frame can be loaded.
    myPositionConverter = JupyterPositionConverter(project)
    jupyterCell.getVirtualFile()?.let { file ->
      inlineCallback = JupyterInlineService.getInstance(project).getInlineCallback(file.virtualFile)
    }
  }

  fun connect(cell: JupyterPsiCell, cellPointer: NotebookIntervalPointer) {
    val portToConnect = myLocalPort
    val s = createPydevConnectionCommand(portToConnect)
    // The cell argument only supplies the notebook file. If the task fails, the process handler is
    // destroyed and the error is shown, so a failed attach ends the session instead of leaving it
    // waiting.
    JupyterCellExecutionManager.getInstance(project).submitTask(JupyterExecutionTask(
      s, JupyterExecutionTask.Options(JupyterExecutionTask.Purpose.DEBUG, cellPointer, false, false, true, true),
      { e: Exception ->
          doGetProcessHandler()?.destroyProcess()
          JupyterErrorReporter.displayAndLogError(project, e)
      },
      listOf(), cell.getJupyterBackedVirtualFileOrThrow(),  project = project
    ))
  }

  /**
   * The notifier runs only if the base class reached the connected state. It runs under a read
   * action because it receives PSI elements.
   */
  override fun afterConnect() {
    super.afterConnect()
    if (isConnected) {
      ApplicationManager.getApplication().runReadAction {
        connectionNotifier.executeAfterConnection(project, jupyterCell, cellPointer, session, output)
      }
    }
  }

  /**
   * Finds the enclosing scope owner of the PSI element at the current frame's offset, inside a
   * read action because it touches PSI. Returns null when there is no current position. A missing
   * file or element passes null on to ScopeUtil.
   */
  private fun getCurrentScopeOwner(): ScopeOwner? = ReadAction.compute<ScopeOwner?, RuntimeException> {
    val position: XSourcePosition = currentFrameSourcePosition ?: return@compute null
    val file: VirtualFile = position.file
    val psiFile: PsiFile? = getPythonJupyterPsiFile(project, file)
    val currentElement: PsiElement? = psiFile?.findElementAt(position.offset)
    ScopeUtil.getScopeOwner(currentElement)
  }

  /**
   * Returns the base result unchanged. Notifying the inline callback is a side effect that happens
   * only when the variables, the scope owner and the callback all exist.
   */
  override fun loadFrame(frame: XStackFrame?): XValueChildrenList? {
    super.loadFrame(frame)?.let { frameVariables: XValueChildrenList ->
      getCurrentScopeOwner()?.let { scopeOwner: ScopeOwner ->
        inlineCallback?.frameChanged(frameVariables, scopeOwner)
      }
      return frameVariables
    }
    return null
  }

  fun executeAfterCell() {
    afterCellExecuted()
  }

  companion object {
    /**
     * Also used by JupyterDebugProcessHandler to log failed kernel interrupts.
     */
    val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())

    /**
     * Matches the literal first line that every command builder below writes.
     */
    internal const val PYDEV_COMMAND_PREFIX: String = "# pydev_util_command\n"
    /**
     * Evaluated by getConsolePromptCount in the current debug context.
     */
    private const val GET_CONSOLE_PROMPT_COUNT_COMMAND: String = "get_ipython().execution_count"
    /**
     * Tells the kernel not to write .pyc files for the helper modules that the commands import.
     */
    internal const val DONT_WRITE_BYTECODE: String = "import sys;sys.dont_write_bytecode = True\n"

    /**
     * Shown from showWarning when the base class raises the "jupyter" warning. It is a warning,
     * whereas a change during the session is reported as an error.
     */
    private fun showCellEditedBetweenSessions(project: Project) {
      PyDebugProcess.getNotificationGroup()
        .createNotification(
          JupyterBundle.message("Jupyter.debugger.cell.changed.warning"),
          NotificationType.WARNING,
        )
        .notify(project)
    }

    fun showCellEditedDuringSession(project: Project) {
      PyDebugProcess.getNotificationGroup()
        .createNotification(
          JupyterBundle.message("Jupyter.debugger.cell.changed.error"),
          NotificationType.ERROR,
        )
        .notify(project)
    }

    /**
     * The helper command comes first so that pydev_jupyter_utils can be imported. With port 5678,
     * the result ends with attach_to_debugger(5678). PYCHARM_DEBUG is set in the kernel only while
     * debug logging is enabled here.
     */
    private fun createPydevConnectionCommand(portToConnect: Int): String {
      val command = StringBuilder()
      command.append(createHelpersCommand())
      if (LOG.isDebugEnabled) {
        command.append("import os\n")
        command.append("os.environ['PYCHARM_DEBUG'] = 'True'\n")
      }
      command.append(
        """
        |import pydev_jupyter_utils
        |pydev_jupyter_utils.attach_to_debugger($portToConnect)
        |""".trimMargin()
      )
      return command.toString()
    }

    /**
     * Both paths are escaped for use inside single-quoted Python literals. Only the pydev path is
     * tested, so both paths are inserted only when it is absent. The pro path is inserted second
     * at index 0 and so ends up ahead of pydev. remove_imported_pydev_package runs on every call.
     */
    fun createHelpersCommand(): String {
      val command = StringBuilder()
      val path = PythonHelpersLocator.getHelpersRoot().path
      val helpersPath = StringUtil.escapeCharCharacters(Paths.get(path, "pydev").toString())
      val helpersProPath = StringUtil.escapeCharCharacters(PythonHelpersLocator.getHelpersProRoot().resolve("jupyter_debug").toString())
      command.append("# pydev_util_command\n")
      command.append(DONT_WRITE_BYTECODE)
      command.append("""
        |import sys
        |if '$helpersPath' not in sys.path:
        |    sys.path.insert(0, '$helpersPath')
        |    sys.path.insert(0, '$helpersProPath')
        |""".trimMargin()
      )
      command.append("from pydev_jupyter_utils import remove_imported_pydev_package\nremove_imported_pydev_package()\n")
      return command.toString()
    }

    /**
     * The id is quoted, so the kernel receives a string, for example set_latest_cell_id('3').
     */
    fun setLatestCellIdCommand(cellId: Int): String {
      val command = StringBuilder()
      command.append("# pydev_util_command\n")
      command.append("${DONT_WRITE_BYTECODE}")
      command.append("""
        |import pydev_jupyter_utils
        |pydev_jupyter_utils.set_latest_cell_id('$cellId')
        |""".trimMargin()
      )
      return command.toString()
    }

    /**
     * After tracing is enabled, the kernel is given the ids that JupyterDebugCellIdManager still
     * considers valid for this notebook.
     */
    fun enableTracingCommand(project: Project, notebookFile: VirtualFile): String {
      val command = StringBuilder()
      command.append("# pydev_util_command\n")
      command.append("${DONT_WRITE_BYTECODE}")
      command.append("import pydev_jupyter_utils\npydev_jupyter_utils.enable_tracing()\n")
      command.append("""
        |pydev_jupyter_utils.remove_invalid_ids(${validCellIdsCommand(project, notebookFile)})
        |""".trimMargin()
      )
      return command.toString()
    }

    /**
     * For ids [1, 4] this yields "['1', '4', ]". The trailing comma is valid Python, and an empty
     * list yields "[]".
     */
    private fun validCellIdsCommand(project: Project, notebookFile: VirtualFile): String {
      val validCellIds: List<Int> = JupyterDebugCellIdManager.getInstance(project).getValidCellIds(notebookFile)
      val validIdsList = StringBuilder()
      validIdsList.append("[")
      validCellIds.forEach { id -> validIdsList.append("'$id', ") }
      validIdsList.append("]")
      return validIdsList.toString()
    }

    fun disableTracingCommand(): String {
      val command = StringBuilder()
      command.append("# pydev_util_command\n")
      command.append("${DONT_WRITE_BYTECODE}")
      command.append("import pydev_jupyter_utils\npydev_jupyter_utils.disable_tracing()\n")
      return command.toString()
    }
  }

  /**
   * Follows the global debugger setting instead of a per-session value.
   */
  override fun isSimplifiedView(): Boolean {
    return PyDebuggerSettings.getInstance().isSimplifiedView
  }

  /**
   * The base class handles every warning. Only the "jupyter" id adds the notification that a cell
   * was edited between sessions.
   */
  override fun showWarning(warningId: String?) {
    super.showWarning(warningId)
    if (warningId == "jupyter") {
      showCellEditedBetweenSessions(project)
    }
  }

  /**
   * Returns null when evaluation fails, when the value is null, or when it is not an integer,
   * because toInt's NumberFormatException is caught too. Every failure is logged as an error.
   */
  fun getConsolePromptCount(): Int? {
    var result: Int? = null
    try {
          result = evaluate(GET_CONSOLE_PROMPT_COUNT_COMMAND, false, false).value?.toInt()
    }
    catch (exception: Exception) {
      LOG.error(exception)
    }
    return result
  }
}
