/*
 * Console statement parsing adjusted for notebooks: it decides on IPython commands from the
 * current token rather than only from the start flag, and it ends a command at a statement break.
 */
package org.jetbrains.plugins.notebooks.jupyter.python

import com.jetbrains.python.PyTokenTypes
import com.jetbrains.python.parsing.ParsingContext
import com.jetbrains.python.parsing.console.PyConsoleParser
import com.jetbrains.python.parsing.console.PyConsoleParsingContext
import com.jetbrains.python.parsing.console.PythonConsoleData

class JupyterStatementParsing(context: ParsingContext, startsWithIPythonSymbol: Boolean, pythonConsoleData: PythonConsoleData) : PyConsoleParsingContext.ConsoleStatementParsing(context, startsWithIPythonSymbol, pythonConsoleData) {
  /**
   * Checks the builder's current token on every call, independent of the startsWithIPythonSymbol
   * flag.
   */
  override fun shouldParseIPythonCommand(): Boolean =
    PyConsoleParser.isIPythonSpecialSymbol(myBuilder.tokenType)

  override fun continueParseIPythonCommand(): Boolean {
    return if (super.continueParseIPythonCommand()) {
      // When the base would continue, a statement break is consumed and ends the command, while
      // any other token lets it continue.
      if (myBuilder.tokenType == PyTokenTypes.STATEMENT_BREAK) { myBuilder.advanceLexer(); false } else true
    }
    else {
      false
    }
  }
}
