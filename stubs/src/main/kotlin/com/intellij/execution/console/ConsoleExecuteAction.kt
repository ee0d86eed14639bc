// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.console

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

/** Runs the console's input (Ctrl+Enter). */
class ConsoleExecuteAction(private val consoleView: LanguageConsoleView, private val executeActionHandler: BaseConsoleExecuteActionHandler) :
  AnAction("Execute") {
  override fun actionPerformed(e: AnActionEvent) = executeActionHandler.runExecuteAction(consoleView)
}
