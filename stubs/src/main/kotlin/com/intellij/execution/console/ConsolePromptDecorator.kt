// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.console

import com.intellij.openapi.editor.TextAnnotationGutterProvider
import com.intellij.openapi.editor.ex.EditorEx

/** The prompt shown in a console's gutter. */
class ConsolePromptDecorator(val editor: EditorEx) : TextAnnotationGutterProvider {
  var mainPrompt: String = "> "
    private set
  var indentPrompt: String = ""
    private set

  fun setMainPrompt(prompt: String) {
    mainPrompt = prompt
  }

  fun setIndentPrompt(prompt: String) {
    indentPrompt = prompt
  }

  override fun getLineText(line: Int, editor: com.intellij.openapi.editor.Editor): String = if (line == 0) mainPrompt else indentPrompt
}
