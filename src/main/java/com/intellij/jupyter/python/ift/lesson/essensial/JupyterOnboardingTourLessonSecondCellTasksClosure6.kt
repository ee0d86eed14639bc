/*
 * Builds the localized run-and-select hint for a given action id. It combines the stored button
 * text in bold, the RunAndSelect icon and a reference to that action.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import org.jetbrains.plugins.notebooks.visualization.VisualisationIcons
import training.dsl.TaskContext

internal class JupyterOnboardingTourLessonSecondCellTasksClosure6(private val runAndInsertText: String) :
  (TaskContext, String) -> String {
  override fun invoke(taskContext: TaskContext, actionId: String) =
    DsLessonsBundle.message("jupyter.onboarding.run.and.select.below", taskContext.strong(runAndInsertText),
                            taskContext.icon(VisualisationIcons.Actions.RunAndSelect), taskContext.action(actionId))
}
