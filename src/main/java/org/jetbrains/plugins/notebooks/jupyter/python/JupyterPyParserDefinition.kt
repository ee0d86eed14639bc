/*
 * Parser definition for the Jupyter Python dialect that wires the console lexer to a Jupyter
 * parser built with IPython syntax turned on.
 */
package org.jetbrains.plugins.notebooks.jupyter.python

import com.intellij.openapi.project.Project
import com.jetbrains.python.PythonParserDefinition
import com.jetbrains.python.parsing.console.PythonConsoleData
import com.jetbrains.python.parsing.console.PythonConsoleLexer

class JupyterPyParserDefinition : PythonParserDefinition() {
  override fun getFileNodeType(): JupyterPyFileElementType = JupyterPyFileElementType

  /**
   * The console lexer is used instead of the plain Python lexer.
   */
  override fun createLexer(project: Project?): PythonConsoleLexer = PythonConsoleLexer()

  /**
   * Each call builds fresh console data with isIPythonEnabled set, so IPython special symbols are
   * parsed.
   */
  override fun createParser(project: Project?): JupyterPyParser = JupyterPyParser(PythonConsoleData().also { it.isIPythonEnabled = true })
}
