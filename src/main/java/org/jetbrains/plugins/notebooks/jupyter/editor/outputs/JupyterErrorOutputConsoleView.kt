/*
 * Console for Jupyter error tracebacks that folds away everything above the last header line
 * naming the exception type, so that line and what follows it stay visible. The type and value are
 * mutable, so an existing console can be pointed at a new error. Hyperlinks resolve against the
 * project's full search scope.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

class JupyterErrorOutputConsoleView(
  project: Project,
  var exceptionType: String,
  var exceptionValue: String
) : ConsoleViewImpl(project, GlobalSearchScope.allScope(project), true, false) {

  override fun updateFoldings(startLine: Int, endLine: Int) {
    super.updateFoldings(startLine, endLine)
    // Collapse everything before the last line that starts with the exception type.
    val magicOfTrimmedHeaderLine = "\\n\\h*${Regex.escape(exceptionType)}:"
    val regex = Regex(magicOfTrimmedHeaderLine)
    val lastMatch = regex.findAll(text).lastOrNull()
    if (lastMatch != null) {
      val foldingModel = getEditor().foldingModel
      foldingModel.runBatchFoldingOperation {
        val region = foldingModel.addFoldRegion(0, lastMatch.range.first, JupyterBundle.message("notebook.error.output.traceback.ellipsis"))
        if (region != null) {
          region.isExpanded = false
        }
      }
    }
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }
}
