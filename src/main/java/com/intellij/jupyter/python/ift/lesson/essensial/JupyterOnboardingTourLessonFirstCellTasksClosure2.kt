/*
 * Builds the task that shows the run-first-cell instruction and completes once a toolbar button
 * bound to the DS.OpenResultInNewTab action is found and highlighted. It restores the sample if
 * the user edits it.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import com.intellij.openapi.actionSystem.impl.ActionButton
import training.dsl.LessonSample
import training.dsl.LessonUtil
import training.dsl.TaskContext
import training.util.getActionById

internal class JupyterOnboardingTourLessonFirstCellTasksClosure2(
  private val sampleOne: LessonSample,
) : (TaskContext) -> Unit {
  override fun invoke(context: TaskContext) {
    context.text(DsLessonsBundle.message("jupyter.onboarding.run.first.sample",
      context.action("NotebookRunCellAction")))
    // Looked up once, so every candidate ActionButton is compared against the same action
    // instance.
    val needToFindButton = getActionById("DS.OpenResultInNewTab")
    context.triggerAndFullHighlight().explicitComponentDetection(ActionButton::class.java, null) { button ->
      button.action == needToFindButton
    }
    LessonUtil.restoreIfModified(context, sampleOne)
  }
}
