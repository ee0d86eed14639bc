/*
 * Command-mode version of the action registered as NotebookOutputCollapseAllInSelectedCellsAction,
 * looked up by that id.
 */
package org.jetbrains.plugins.notebooks.editor.actions.command.mode

import com.intellij.openapi.actionSystem.ActionManager

class JupyterNotebookCollapseOutputsCommandModeAction : JupyterCommandModeActionWrapper(
  ActionManager.getInstance().getAction("NotebookOutputCollapseAllInSelectedCellsAction")
)
