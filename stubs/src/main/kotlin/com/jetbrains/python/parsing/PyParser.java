// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.SyntaxTreeBuilder;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.parsing.console.PythonConsoleLexer;
import com.jetbrains.python.psi.LanguageLevel;

/**
 * The Python parser, with the parsing context that subclasses may make; the stand-in puts the tokens under the root,
 * each line of code as a {@link #STATEMENT} (its element made by {@code PyElementImpl.statement}).
 */
public class PyParser implements PsiParser {
  public static final IElementType STATEMENT = new IElementType("PY_STATEMENT");

  @Override
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    PsiBuilder.Marker marker = builder.mark();
    // The context is made and dropped; the host parses statements with it.
    createParsingContext(builder, LanguageLevel.PYTHON3);
    while (!builder.eof()) {
      if (builder.getTokenType() != PythonConsoleLexer.LINE) builder.advanceLexer();
      else {
        PsiBuilder.Marker statement = builder.mark();
        builder.advanceLexer();
        statement.done(STATEMENT);
      }
    }
    marker.done(root);
    return builder.getTreeBuilt();
  }

  protected ParsingContext createParsingContext(SyntaxTreeBuilder builder, LanguageLevel languageLevel) {
    return new ParsingContext(builder, languageLevel);
  }
}
