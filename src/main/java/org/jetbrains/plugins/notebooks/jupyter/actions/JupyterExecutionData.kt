package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell

/**
 * What a cell command acts on: the project, the cell under the caret (none when the event has no
 * cell) and the notebook file.
 */
data class JupyterExecutionData(
  val project: Project,
  val psiCell: JupyterPsiCell?,
  val notebookVirtualFile: BackedNotebookVirtualFile,
)
