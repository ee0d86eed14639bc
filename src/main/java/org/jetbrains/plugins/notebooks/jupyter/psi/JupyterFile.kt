package org.jetbrains.plugins.notebooks.jupyter.psi

import com.intellij.openapi.fileTypes.FileType
import com.intellij.psi.FileViewProvider
import org.jetbrains.plugins.notebooks.core.api.psi.NotebookPsiFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType
import org.jetbrains.plugins.notebooks.jupyter.JupyterLanguage

/** The PSI root of a notebook's cell text: one [JupyterNotebook] of cells. */
class JupyterFile(viewProvider: FileViewProvider) : NotebookPsiFile(viewProvider, JupyterLanguage) {
  /**
   * Always the Jupyter file type, whatever file the view provider holds.
   */
  override val fileType: FileType
    get() = JupyterFileType
  /**
   * The name shown in PSI trees and debug output.
   */
  override fun toString(): String = "Jupyter file"
}
