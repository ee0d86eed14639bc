/*
 * Helpers that read the current notebook PSI file or cell from an event's data context for use by
 * notebook actions.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.core.api.getNotebookPsiCell
import org.jetbrains.plugins.notebooks.core.api.getNotebookPsiFile
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookEditorRunActionsHandler

internal fun withRunActionsHandler(event: AnActionEvent, handler: NotebookEditorRunActionsHandler.(event: AnActionEvent) -> Unit) {
  // The handler is not called when there is no notebook PSI file or no run-actions handler is
  // registered for its language.
  val helper = NotebookEditorRunActionsHandler.forLanguage(event.dataContext.getNotebookPsiFile()?.language ?: return)
  handler((helper ?: return), event)
}

/**
 * Returns null if the cell, its marker or the marker's first child is missing.
 */
fun getMarker(event: AnActionEvent): String? = event.dataContext.getNotebookPsiCell()?.cellMarker?.firstChild?.text

/**
 * Returns null when there is no marker, and true only for markers that begin with "#%% raw"
 * followed by a newline.
 */
fun isRawCell(event: AnActionEvent): Boolean? = getMarker(event)?.startsWith("#%% raw\n")
