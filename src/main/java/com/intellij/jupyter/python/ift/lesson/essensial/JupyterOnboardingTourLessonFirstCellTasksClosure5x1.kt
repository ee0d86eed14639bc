/*
 * Predicate that checks whether the one selected editor file is the lesson's notebook, compared by
 * file name.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.fileEditor.FileEditorManager
import training.dsl.TaskRuntimeContext

internal class JupyterOnboardingTourLessonFirstCellTasksClosure5x1(
  private val lesson: JupyterOnboardingTourLesson,
) : (TaskRuntimeContext) -> Boolean {
  override fun invoke(context: TaskRuntimeContext): Boolean {
    // If zero or several files are selected, singleOrNull yields null, and file?.name is null too.
    val file = FileEditorManager.getInstance(context.project).selectedFiles.singleOrNull()
    return file?.name == lesson.notebookName
  }
}
