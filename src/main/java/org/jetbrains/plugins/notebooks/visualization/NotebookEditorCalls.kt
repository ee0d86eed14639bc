/*
 * Wraps extension properties, and one DataContext extension, in plain functions that return
 * exactly what they delegate to, adding no state or checks.
 */
package org.jetbrains.plugins.notebooks.visualization

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl

// The call forms of the helpers in NotebookEditorUtil.kt and NotebookCellSelectionModel.kt that their callers also use.

fun getAnyEditor(dataContext: DataContext): EditorImpl? = dataContext.getAnyEditor()

/**
 * False when the context has no editor, or its editor is a viewer or has a document that can't be
 * written.
 */
fun AnActionEvent.isEditingAllowed(): Boolean = isEditingAllowed

fun Editor.getCellSelectionModel(): NotebookCellSelectionModel? = cellSelectionModel

fun Editor.getHasCellSelectionModelSupport(): Boolean = hasCellSelectionModelSupport

fun NotebookCellLines.Interval.getContentLines(): IntRange = contentLines

fun NotebookCellLines.Interval.getFirstContentLine(): Int = firstContentLine

fun NotebookCellLines.Interval.getLastContentLine(): Int = lastContentLine
