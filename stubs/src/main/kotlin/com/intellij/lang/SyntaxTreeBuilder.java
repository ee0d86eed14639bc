// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

/** Gives a parser the tokens of a text, one after another. */
public interface SyntaxTreeBuilder {
  IElementType getTokenType();

  void advanceLexer();
}
