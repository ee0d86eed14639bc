// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.console

import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.jetbrains.python.PythonLanguage

/**
 * The Python console's view: the history of what ran over the input editor. The stand-in runs no Python: what a
 * command printed and the prompts of its execution counts are put into the history by [addToHistory].
 */
open class PythonConsoleView(project: Project, title: String) : LanguageConsoleImpl(project, title, PythonLanguage.INSTANCE) {
  /** The console's file (a PsiFile in the host), which keeps the console's communication as copyable user data. */
  val file: UserDataHolderBase = UserDataHolderBase()

  private val executionCounterLines = HashMap<Int, Int>()
  private var onClear: (() -> Unit)? = null

  /**
   * Appends the command [text] and an empty line to the history; with an [executionCount], the line after them, where
   * the next prompt stands (two lines below the command's last line), is that count's prompt line.
   */
  fun addToHistory(text: String, executionCount: Int? = null) {
    val document = historyViewer.document
    document.insertString(document.textLength, (if (text.endsWith("\n")) text else text + "\n") + "\n")
    if (executionCount != null) executionCounterLines[executionCount] = document.lineCount - 1
  }

  /** Text printed but not yet in the history goes there; the stand-in prints at once. */
  fun flushDeferredText() {}

  /** The history line of the prompt of [executionCount], null before it ran. */
  fun getExecutionCounterLineNumber(executionCount: Int): Int? = executionCounterLines[executionCount]

  fun setOnClearCallback(callback: () -> Unit) {
    onClear = callback
  }

  companion object {
    @JvmField
    val CONSOLE_KEY: com.intellij.openapi.util.Key<Boolean> = com.intellij.openapi.util.Key.create("PYDEV_CONSOLE_KEY")
  }
}
