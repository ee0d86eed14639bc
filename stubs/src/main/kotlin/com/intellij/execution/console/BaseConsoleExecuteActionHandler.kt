// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.console

import com.intellij.openapi.command.WriteCommandAction

/** Runs a console's input: it goes to the history, the input editor is cleared, then [execute] gets the text. */
open class BaseConsoleExecuteActionHandler(val preserveMarkup: Boolean) {
  open fun runExecuteAction(consoleView: LanguageConsoleView) {
    val document = consoleView.editorDocument
    // Unlike the IDE, adds no history entry.
    val text = document.text
    WriteCommandAction.runWriteCommandAction(consoleView.project) { document.setText("") }
    execute(text, consoleView)
  }

  protected open fun execute(text: String, console: LanguageConsoleView) {}
}
