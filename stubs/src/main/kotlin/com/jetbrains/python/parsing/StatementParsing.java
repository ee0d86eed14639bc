// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.parsing;

import com.intellij.lang.SyntaxTreeBuilder;

/** Parses Python statements: the stand-in takes each statement up to its break. */
public class StatementParsing {
  protected final ParsingContext myContext;
  protected final SyntaxTreeBuilder myBuilder;

  public StatementParsing(ParsingContext context) {
    myContext = context;
    myBuilder = context.getBuilder();
  }
}
