/*
 * Pairs the platform editor paste action with the notebook paste-cell action, as the edit-mode and
 * command-mode actions of JupyterModeDependentAction.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.IdeActions
import com.intellij.openapi.project.DumbAware
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookPasteCellAction

/**
 * The !! makes construction throw if the platform paste action is not registered.
 */
class JupyterEditorPasteAction private constructor() :
  JupyterModeDependentAction(
    editModeAction = ActionManager.getInstance().getAction(IdeActions.ACTION_EDITOR_PASTE)!!,
    commandModeAction = getAction(NotebookPasteCellAction::class.java)
  ),
  DumbAware
