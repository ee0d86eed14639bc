/*
 * Declares a notebook specification that supports only JupyterPyDialect and hides cell separators.
 */
package org.jetbrains.plugins.notebooks.jupyter.lang

import org.jetbrains.plugins.notebooks.core.api.lang.NotebookSpecification
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect

class JupyterNotebookSpecification : NotebookSpecification {
  override val supportedLanguages = setOf(JupyterPyDialect)

  override val showCellSeparators = false
}
