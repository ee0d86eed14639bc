// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.parsing;

import com.intellij.lang.SyntaxTreeBuilder;
import com.jetbrains.python.psi.LanguageLevel;

/** What the Python parser's parts share: the builder and the language level. */
public class ParsingContext {
  private final SyntaxTreeBuilder builder;
  private final LanguageLevel languageLevel;

  public ParsingContext(SyntaxTreeBuilder builder, LanguageLevel languageLevel) {
    this.builder = builder;
    this.languageLevel = languageLevel;
  }

  public SyntaxTreeBuilder getBuilder() { return builder; }

  public LanguageLevel getLanguageLevel() { return languageLevel; }

  /**
   * A new parser on each call; the host keeps one per context.
   */
  public StatementParsing getStatementParser() { return new StatementParsing(this); }

  public ExpressionParsing getExpressionParser() { return new ExpressionParsing(this); }
}
