package org.jetbrains.plugins.notebooks.jupyter.variables

import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.debugger.pydev.tables.CommandOutputType
import org.jetbrains.plugins.notebooks.jupyter.editor.isPythonNotebook

class PythonJupyterVarsCommandExecutor(private val project: Project) {

  /**
   * Runs a command through [JupyterVarsCommandExecutor] for a Python notebook.
   *
   * @return the result of the command as a string, or an empty string for an empty command or a non-Python notebook.
   */
  fun executeCommand(
    command: String,
    notebookVirtualFile: VirtualFile,
    outputType: CommandOutputType = CommandOutputType.STREAM,
  ): String {
    // No need to evaluate empty commands
    if (command.isEmpty()) return ""

    // The notebook type is checked in a read action; non-Python notebooks get an empty string, the
    // same as an empty command.
    if (!ReadAction.compute<Boolean, Throwable> { isPythonNotebook(notebookVirtualFile) }) {
      return ""
    }

    // Delegates to the project-level executor, passing the output type so display or stream text
    // is chosen there.
    return JupyterVarsCommandExecutor.getInstance(project).executeCommands(command, notebookVirtualFile, outputType)
  }

  companion object {
    fun getInstance(project: Project): PythonJupyterVarsCommandExecutor {
      return project.getService(PythonJupyterVarsCommandExecutor::class.java)
    }
  }
}
