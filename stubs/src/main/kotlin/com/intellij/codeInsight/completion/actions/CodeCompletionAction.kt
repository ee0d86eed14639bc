// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

/** The basic completion action: the popup of the editor's completion items. */
open class CodeCompletionAction : AnAction("Basic Completion") {
  override fun actionPerformed(e: AnActionEvent) = com.intellij.idea.EditorSteps.complete()
}
