/*
 * Parsing context that hands out Jupyter statement parsing and console expression parsing, both
 * bound to this context. It passes its console data to the statement parser, along with a flag
 * recorded at construction that says whether parsing starts on an IPython special symbol.
 */
package org.jetbrains.plugins.notebooks.jupyter.python

import com.intellij.lang.SyntaxTreeBuilder
import com.jetbrains.python.parsing.ParsingContext
import com.jetbrains.python.parsing.console.PyConsoleParser
import com.jetbrains.python.parsing.console.PyConsoleParsingContext
import com.jetbrains.python.parsing.console.PythonConsoleData
import com.jetbrains.python.psi.LanguageLevel

class JupyterPyParsingContext(
  builder: SyntaxTreeBuilder,
  languageLevel: LanguageLevel,
  private val pythonConsoleData: PythonConsoleData,
) : ParsingContext(builder, languageLevel) {
  /**
   * Evaluated once from the token the builder is on when the context is built; it is false
   * whenever IPython support is off.
   */
  private val iPythonStartSymbol: Boolean = pythonConsoleData.isIPythonEnabled && PyConsoleParser.isIPythonSpecialSymbol(builder.tokenType)

  override fun getStatementParser(): JupyterStatementParsing =
    JupyterStatementParsing(this, iPythonStartSymbol, pythonConsoleData)

  /**
   * A new expression parser is created on each call.
   */
  override fun getExpressionParser(): PyConsoleParsingContext.ConsoleExpressionParsing =
    PyConsoleParsingContext.ConsoleExpressionParsing(this)
}
