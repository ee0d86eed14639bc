/*
 * Declares a per-language extension for running notebook cells from editor actions: one cell, one
 * cell and then select or insert below, or all cells, above or below. The companion looks up
 * implementations by language.
 */
package org.jetbrains.plugins.notebooks.core.api.actions

import com.intellij.lang.LanguageExtension
import com.intellij.openapi.actionSystem.AnActionEvent

private const val ID = "org.jetbrains.plugins.notebooks.notebookEditorRunActionsHandler"

interface NotebookEditorRunActionsHandler {
  fun runCell(event: AnActionEvent)

  fun runCellSelectBelow(event: AnActionEvent)

  fun runCellInsertBelow(event: AnActionEvent)

  fun runAll(event: AnActionEvent)

  fun runAllAbove(event: AnActionEvent)

  fun runAllBelow(event: AnActionEvent)

  companion object : LanguageExtension<NotebookEditorRunActionsHandler>(ID)
}
