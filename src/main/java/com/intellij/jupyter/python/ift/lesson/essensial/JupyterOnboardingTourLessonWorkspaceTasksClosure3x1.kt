/*
 * Runtime step that tells the attach-project action which directory to preselect: the lesson's
 * attach directory under its learning content root.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.AttachProjectAction

import java.nio.file.Files
import java.nio.file.Path

import training.dsl.TaskRuntimeContext

internal class JupyterOnboardingTourLessonWorkspaceTasksClosure3x1(private val lesson: JupyterOnboardingTourLesson) : (TaskRuntimeContext) -> Unit {
  override fun invoke(ctx: TaskRuntimeContext) {
    val toAttach: Path = lesson.learningContentRoot.resolve(lesson.attachDirectoryName)
    // If the directory is missing, an error is logged and no user data is stored, so nothing is
    // preselected.
    if (!Files.exists(toAttach)) {
      Logger.getInstance(TaskRuntimeContext::class.java).error("No ${lesson.attachDirectoryName} directory found in ${toAttach}")
    } else {
      ctx.project.putUserData(AttachProjectAction.TO_SELECT_KEY, toAttach)
    }
  }
}
