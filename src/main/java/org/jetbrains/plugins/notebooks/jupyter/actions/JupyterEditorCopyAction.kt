/*
 * Pairs the platform editor copy action with the notebook copy-cell action, as the edit-mode and
 * command-mode actions of JupyterModeDependentAction.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.IdeActions
import com.intellij.openapi.project.DumbAware
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookCopyCellAction

/**
 * The !! makes construction throw if the platform copy action is not registered.
 */
class JupyterEditorCopyAction private constructor() :
  JupyterModeDependentAction(
    editModeAction = ActionManager.getInstance().getAction(IdeActions.ACTION_EDITOR_COPY)!!,
    commandModeAction = getAction(NotebookCopyCellAction::class.java)
  ),
  DumbAware
