// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.parsing;

/** Parses Python expressions. */
public class ExpressionParsing {
  protected final ParsingContext myContext;

  public ExpressionParsing(ParsingContext context) { myContext = context; }
}
