// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.ui

/** A console that prints text. */
interface ConsoleView : ExecutionConsole {
  fun print(text: String, contentType: ConsoleViewContentType)
}
