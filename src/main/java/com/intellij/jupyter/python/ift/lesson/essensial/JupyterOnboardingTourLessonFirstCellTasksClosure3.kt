/*
 * Builds the task that asks the user to open the cell results in a separate tab. It keeps the
 * earlier highlight, finishes when a result table editor is selected, and restores the sample if
 * it is edited.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.icons.AllIcons
import com.intellij.jupyter.python.ift.DsLessonsBundle
import com.intellij.openapi.fileEditor.FileEditorManager
import org.jetbrains.plugins.notebooks.tables.editor.DSTableVirtualFile
import training.dsl.LessonSample
import training.dsl.LessonUtil
import training.dsl.TaskContext

internal class JupyterOnboardingTourLessonFirstCellTasksClosure3(
  private val sampleOne: LessonSample,
) : (TaskContext) -> Unit {
  override fun invoke(context: TaskContext) {
    // Re-applies the previous task's highlight so the button found there stays marked during this
    // step.
    context.rehighlightPreviousUi = true
    context.text(DsLessonsBundle.message("jupyter.onboarding.open.results.in.tab", context.icon(AllIcons.Ide.External_link_arrow)))
    // Done once the only selected editor is the result table
    context.stateCheck {
      // singleOrNull gives null when zero or several files are selected, so a table file opened
      // alongside another selected file does not pass.
      FileEditorManager.getInstance(project).selectedFiles.singleOrNull() is DSTableVirtualFile
    }
    LessonUtil.restoreIfModified(context, sampleOne)
  }
}
