package com.intellij.packageChecker.toolwindow

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.packageChecker.toolwindow.tree.DEPENDENCY_VIEW_HOLDER

/** The tool window's "show safe" toggle: shows or hides the dependencies that have no vulnerability. */
class ShowSafeDependenciesAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    // Does nothing outside the dependency view.
    val view = e.getData(DEPENDENCY_VIEW_HOLDER) ?: return
    view.setShowSafe(!view.isShowSafe)
  }

  override fun update(e: AnActionEvent) {
    // Hidden, not merely disabled, wherever no dependency view is in the data context.
    e.presentation.isEnabledAndVisible = e.getData(DEPENDENCY_VIEW_HOLDER) != null
  }

  /**
   * Updated on the EDT because it reads the view from the data context.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT
}
