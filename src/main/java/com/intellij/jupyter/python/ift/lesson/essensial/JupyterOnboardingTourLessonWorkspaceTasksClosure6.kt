/*
 * Lesson step that highlights with pulsation the menu item named after the notebook item, then
 * sets the step up for restore by UI.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.actionSystem.impl.ActionMenuItem

import training.dsl.TaskContext

internal class JupyterOnboardingTourLessonWorkspaceTasksClosure6(private val notebookItemName: String) : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) {
    task.triggerAndFullHighlight { usePulsation = true }.explicitComponentDetection(ActionMenuItem::class.java, null) {
      // Exact text match, so a label with extra text is not found.
      it.text == notebookItemName
    }
    task.restoreByUi()
  }
}
