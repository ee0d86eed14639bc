/*
 * Search result predicate: true only for a matched action entry whose wrapped action is
 * NotebookRunAllBelowAction.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.ide.util.gotoByName.GotoActionModel
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookRunAllBelowAction
import training.dsl.TaskRuntimeContext

internal object JupyterOnboardingTourLessonThirdCellTasksClosure6x2 : (TaskRuntimeContext, Any) -> Boolean {
  override fun invoke(task: TaskRuntimeContext, item: Any): Boolean {
    // Each safe cast yields null on a type mismatch, so such items give false rather than
    // throwing.
    return (((item as? GotoActionModel.MatchedValue)?.value as? GotoActionModel.ActionWrapper)?.action is NotebookRunAllBelowAction)
  }
}
