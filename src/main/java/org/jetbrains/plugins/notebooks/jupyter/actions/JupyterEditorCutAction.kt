/*
 * Pairs the platform editor cut action with the notebook cut-cell action, as the edit-mode and
 * command-mode actions of JupyterModeDependentAction.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.IdeActions
import com.intellij.openapi.project.DumbAware
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookCutCellAction

/**
 * The !! makes construction throw if the platform cut action is not registered.
 */
class JupyterEditorCutAction private constructor() :
  JupyterModeDependentAction(
    editModeAction = ActionManager.getInstance().getAction(IdeActions.ACTION_EDITOR_CUT)!!,
    commandModeAction = getAction(NotebookCutCellAction::class.java)
  ),
  DumbAware
