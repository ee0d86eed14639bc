// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.console

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

/** The history of a console's input: what ran, in order. */
class ConsoleHistoryController(val rootType: ConsoleRootType, val persistenceId: String?, val console: LanguageConsoleView) {
  val entries = ArrayList<String>()

  fun install() {}

  fun addToHistory(text: String) {
    entries.add(text)
  }

  /** Shows the history: printed. */
  val browseHistory: AnAction = object : AnAction("Browse History") {
    override fun actionPerformed(e: AnActionEvent) = entries.forEach(::println)
  }
}
