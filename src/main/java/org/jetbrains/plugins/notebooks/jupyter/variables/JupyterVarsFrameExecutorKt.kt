/*
 * Looks up a usable PSI cell of a backed notebook file, reading the cells inside a read action.
 */
@file:JvmName("JupyterVarsFrameExecutorKt")

package org.jetbrains.plugins.notebooks.jupyter.variables

import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.editor.getCells
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell

fun BackedNotebookVirtualFile.findAnyCell(project: Project) = ReadAction.compute<JupyterPsiCell?, Throwable> {
  val cells = getCells(project, this)
  // The first valid cell attached to a file wins; if there are no cells or none qualifies, an
  // Exception is thrown.
  cells?.firstOrNull{
    it.isValid && it.containingFile != null
  }
} ?: throw Exception("No cells in Jupyter file")
