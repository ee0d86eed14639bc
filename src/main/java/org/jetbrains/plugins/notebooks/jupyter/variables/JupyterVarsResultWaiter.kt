/*
 * Runs one command on the Jupyter kernel and captures what it produces. Stream and error messages
 * are accumulated as text in one buffer and display messages in another. executeAndGetOutput waits
 * for execution to finish, then returns the buffer that matches the requested output type. The
 * buffers are only ever appended to, so each instance serves a single command.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.debugger.pydev.tables.CommandOutputType
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterMessageResultWaiter
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterErrorOutput
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutput
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutputsBase
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterStreamOutput
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.elementToString
import org.jetbrains.plugins.notebooks.jupyter.tables.newapi.isPandasDataFrame
import org.jetbrains.plugins.notebooks.tables.ExternalTableDataProviderFactory
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataProvider

class JupyterVarsResultWaiter(project: Project,
                              notebookVirtualFile: VirtualFile,
                              command: String) : JupyterMessageResultWaiter(project,
                                                                            notebookVirtualFile,
                                                                            command,
                                                                            null) {
  private val streamOutput = StringBuilder()
  private val displayOutput = StringBuilder()

  override fun onMessageOutput(message: JupyterMessage) {
    // Only stream and error messages feed the stream buffer; other message types are ignored here.
    if (message.header.messageType === JupyterMessageType.STREAM || message.header.messageType === JupyterMessageType.ERROR) {
      val out: JupyterOutput? = JupyterOutputsBase.fromMessage(message)
      // Stream text pieces are concatenated as they are, while error traceback lines are joined
      // with newlines plus a trailing one, so a traceback of a and b adds "a\nb\n".
      val text = when (out) {
        is JupyterStreamOutput -> out.text.joinToString(separator = "", postfix = "")
        is JupyterErrorOutput -> out.traceback.joinToString(separator = "\n", postfix = "\n")
        else -> ""
      }
      streamOutput.append(text)
    }
  }

  override fun onMessageDisplay(message: JupyterMessage) {
    // Display messages without an object-valued data field are skipped.
    val data = (message.messageContent["data"] as? ObjectNode ?: return)
    // A pandas data frame is kept as its HTML representation rather than the whole data map.
    val output = if (isPandasDataFrame(data)) {
      elementToString(data["text/html"])
    }
    else {
      // Data that an external table provider can parse is passed on as raw JSON
      val externalDataProvider: DSTableDataProvider? = ExternalTableDataProviderFactory.EP_NAME.extensionList.firstNotNullOfOrNull {
        // The first registered provider that accepts the JSON decides, so extension order matters.
        it.getDataProviderCapableToParseDataOrNull(data.toString())
      }
      if (externalDataProvider != null) data.toString() else elementToString(data)
    }
    displayOutput.append(output)
  }

  suspend fun executeAndGetOutput(outputType: CommandOutputType,
                                  options: JupyterExecutionTask.Options): String {
    executeAndWait(options)
    return when (outputType) {
      CommandOutputType.STREAM -> streamOutput.toString()
      // Display output falls back to stream text when no display message arrived, for example with
      // a command that only prints.
      CommandOutputType.DISPLAY -> displayOutput.toString().ifEmpty { streamOutput.toString() }
    }
  }
}
