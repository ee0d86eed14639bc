package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.fileEditor.FileEditorManager
import training.dsl.TaskRuntimeContext

/** Done when the selected editor shows a notebook: the one just created. */
internal object JupyterOnboardingTourLessonWorkspaceTasksClosure8x2 : (TaskRuntimeContext) -> Boolean {
  /**
   * With no selected file or several of them, singleOrNull gives null and the task stays open.
   */
  override fun invoke(task: TaskRuntimeContext): Boolean =
    FileEditorManager.getInstance(task.project).selectedFiles.singleOrNull()?.name?.endsWith(".ipynb") == true
}
