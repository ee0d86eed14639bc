/*
 * Supplies full-line support for the Jupyter Python dialect by delegating every supporter member
 * to a PythonFullLineSupporter, flagging only this support as experimental.
 */
package org.jetbrains.completion.full.line.python.jupyter.supporters

import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.python.supporters.PythonFullLineSupporter
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect

class JupyterFullLineSupporter : FullLineLanguageSupporter by PythonFullLineSupporter() {
  init {
    val dialect = JupyterPyDialect
  }

  override val isExperimental: Boolean = true
}
