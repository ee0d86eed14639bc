package org.jetbrains.plugins.notebooks.jupyter.debugger

import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile

/**
 * Names a notebook's kernel session by the path of the notebook's .ipynb file, so that every view of one notebook
 * names the same session.
 */
data class JupyterSessionPath(val path: String) {
  /**
   * Goes through the origin file, so a notebook's view and its .ipynb file give equal session
   * paths.
   */
  constructor(file: BackedNotebookVirtualFile) : this(getOriginFile(file.virtualFile).path)
}
