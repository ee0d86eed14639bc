/*
 * Python parser that plugs in a Jupyter parsing context, so the console and IPython settings reach
 * statement and expression parsing.
 */
package org.jetbrains.plugins.notebooks.jupyter.python

import com.intellij.lang.SyntaxTreeBuilder
import com.jetbrains.python.parsing.ParsingContext
import com.jetbrains.python.parsing.PyParser
import com.jetbrains.python.parsing.console.PythonConsoleData
import com.jetbrains.python.psi.LanguageLevel

class JupyterPyParser(private val pythonConsoleData: PythonConsoleData) : PyParser() {
  /**
   * Each parse gets a new context carrying the same console data this parser holds.
   */
  override fun createParsingContext(builder: SyntaxTreeBuilder, languageLevel: LanguageLevel): ParsingContext {
    return JupyterPyParsingContext(builder, languageLevel, pythonConsoleData)
  }
}
