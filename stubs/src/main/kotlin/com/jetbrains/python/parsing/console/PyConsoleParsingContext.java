// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.parsing.console;

import com.jetbrains.python.parsing.ExpressionParsing;
import com.jetbrains.python.parsing.ParsingContext;
import com.jetbrains.python.parsing.StatementParsing;

/** The parsing context of the Python console, with IPython commands. */
public class PyConsoleParsingContext {
  public static class ConsoleStatementParsing extends StatementParsing {
    private final boolean startsWithIPythonSymbol;

    public ConsoleStatementParsing(ParsingContext context, boolean startsWithIPythonSymbol, PythonConsoleData pythonConsoleData) {
      super(context);
      // The console data is ignored.
      this.startsWithIPythonSymbol = startsWithIPythonSymbol;
    }

    protected boolean shouldParseIPythonCommand() { return startsWithIPythonSymbol; }

    /** An IPython command goes on until the end of the text. */
    protected boolean continueParseIPythonCommand() { return myBuilder.getTokenType() != null; }
  }

  public static class ConsoleExpressionParsing extends ExpressionParsing {
    public ConsoleExpressionParsing(ParsingContext context) { super(context); }
  }
}
