/*
 * Builds the task that first restores the sample if it was modified. It then asks the user to
 * insert a second cell using the insert-below shortcut, the add icon or the add-code-cell action,
 * and finishes when the notebook holds two cells.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.icons.AllIcons
import com.intellij.jupyter.python.ift.DsLessonsBundle
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import training.dsl.LessonSample
import training.dsl.LessonUtil
import training.dsl.TaskContext

internal class JupyterOnboardingTourLessonFirstCellTasksClosure6(
  private val sampleOne: LessonSample,
) : (TaskContext) -> Unit {
  override fun invoke(context: TaskContext) {
    LessonUtil.restoreIfModified(context, sampleOne)
    context.text(DsLessonsBundle.message("jupyter.onboarding.insert.second.cell",
      context.action("NotebookInsertCellBelowAction"),
      context.icon(AllIcons.General.Add),
      LessonUtil.actionName("JupyterAddCodeCellAction")
    ))
    // Done once the notebook contains exactly two cells
    context.stateCheck {
      // This is an exact match, so adding two cells at once gives a size of 3 and the check stays
      // false.
      NotebookCellLines.get(editor).intervals.size == 2
    }
  }
}
